package org.jpedal.io;

import org.apache.pdfbox.pdmodel.PDResources;

/**
 * gives the operators the resources that named objects are looked up in
 */
public class PdfObjectReader {

    private final PDResources resources;

    public PdfObjectReader(final PDResources resources) {
        // Holds the given resources, so later changes to them are seen by each lookup.
        this.resources = resources;
    }

    public PDResources getResources() {
        return resources;
    }
}
