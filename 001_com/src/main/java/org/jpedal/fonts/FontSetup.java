package org.jpedal.fonts;

import org.apache.pdfbox.pdmodel.font.FontMappers;

/**
 * sets up font handling before the first file is decoded
 */
public class FontSetup {

    /**
     * Call this before decoding, so the font table build does not delay the first page.
     */
    public static void initialize() {
        // builds the table of system fonts used for fonts not embedded in the PDF
        FontMappers.instance();
    }
}
