package com.ixleza.pdfdoc.generating.resourcehandling;

/** Keeps track of the objects imported from another document. */
public class ImportedObjectManager {
}
