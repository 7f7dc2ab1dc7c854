package com.ixleza.pdfdoc;

/** A page of a document. */
public abstract class BasePage {
}
