package org.jpedal.examples.images;

import java.awt.image.BufferedImage;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;

/**
 * reads the pages of a PDF file as images: new PdfPageImageReader(path), open(), getPageAsImage(page), close()
 */
public class PdfPageImageReader extends AbstractImageReader {

    public PdfPageImageReader(final String file) {
        super(file);
        init();
    }

    public BufferedImage getPageAsImage(final int page) throws PdfException {
        // the page is loaded before its image is asked for; the cast needs the decoder to be a
        // PdfDecoder
        loadPage(page);
        return ((PdfDecoder) decoder).getPageImage(page);
    }
}
