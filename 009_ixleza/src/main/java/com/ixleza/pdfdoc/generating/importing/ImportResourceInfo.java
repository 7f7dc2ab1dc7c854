package com.ixleza.pdfdoc.generating.importing;

/** What is known of the resources of imported content (carried from page or template to the exporter). */
public class ImportResourceInfo {
}
