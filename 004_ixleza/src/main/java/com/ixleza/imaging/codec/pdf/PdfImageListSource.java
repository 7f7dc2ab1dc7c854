/*
 * Serves a fixed list of already-built PdfImages to the encoder in list order. The index counts
 * how many images have been acquired, so the current page is always at index - 1. Release does
 * nothing, because the list keeps ownership of the images.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.products.AtalaInternal;

import java.util.List;

@AtalaInternal
class PdfImageListSource extends PdfImageSource {
    private List<PdfImage> pages;
    /**
     * Holds the count of images acquired so far. For example, after two acquireNext calls it is 2,
     * and getPdfImage returns pages.get(1).
     */
    private int index;

    /**
     * Creates a new instance of PdfImageListSource
     */
    public PdfImageListSource(List<PdfImage> pages) {
        this.pages = pages;
        this.index = 0;
    }

    @Override
    public boolean hasMoreImages() {
        return this.index < pages.size();
    }

    @Override
    public AtalaImage acquireNext() {
        // Post-increment reads the page first, then advances. Calling past the end throws from
        // List.get.
        return pages.get(index++).getImage();
    }

    @Override
    public void release(AtalaImage image) {
        // nothing to do
    }

    @Override
    public PdfImage getPdfImage() {
        // Only an index from 1 to pages.size() names a page that has been acquired.
        if (index <= 0 || index > pages.size())
            throw new IndexOutOfBoundsException(messages);
        return pages.get(index - 1);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        // A PDF/A-1b document gets 1.4 even when some page would not be 1.4-compatible.
        return (encoder.allPdf14Compatible(pages) ||
            encoder.getDocumentType() == PdfDocumentType.PDF_A_1B) ? 1.4 : 1.5;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        PdfImage pdfImage = this.getPdfImage();
        return encoder.isPdf14Compatible(pdfImage.getImage(), pdfImage.getCompression()) ? 1.4 : 1.5;
    }

private static final String messages;
// Decodes the obfuscated message string.
static {
    // Each character is XORed with a key picked by its position modulo 5.
    char[] c = "".toCharArray();
    for (int i = 0; i < c.length; i++) {
        int key;
        switch (i % 5) {
            case 0: key = 81; break;
            case 1: key = 13; break;
            case 2: key = 34; break;
            case 3: key = 64; break;
            default: key = 21; break;
        }
        c[i] = (char)(c[i] ^ key);
    }
    messages = new String(c).intern();
}
}
