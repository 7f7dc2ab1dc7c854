/*
 * Lets the PDF encoder walk any general ImageSource as a PdfImageSource: iteration and release go
 * to the wrapped source, while the adapter caches the image last acquired and a PdfImage built
 * from it on demand. Call acquireNext before getPdfImage, and getPdfImage before
 * getCurrentImagePdfVersion, because each reads what the previous call left behind. Calling
 * release clears both cached values.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
class ImageSourceAdapter extends PdfImageSource {
    private ImageSource source;
    private AtalaImage currentImage;
    private PdfImage pdfImage;

    public ImageSourceAdapter(ImageSource source) {
        this.source = source;
        this.currentImage = null;
    }

    @Override
    public boolean hasMoreImages() {
        return source.hasMoreImages();
    }

    @Override
    public AtalaImage acquireNext() {
        this.currentImage = source.acquireNext();
        // Dropping the cached PdfImage ties it to the image just acquired, so getPdfImage cannot
        // hand back the previous page's wrapper.
        this.pdfImage = null;
        return currentImage;
    }

    @Override
    public void release(AtalaImage image) {
        source.release(image);
        this.currentImage = null;
        this.pdfImage = null;
    }

    @Override
    public PdfImage getPdfImage() {
        // Throws before the first acquireNext and after release, since both leave currentImage
        // null.
        if (currentImage == null)
            throw new NullPointerException(messages);
        if (pdfImage == null)
            pdfImage = PdfEncoder.pdfImageOf(currentImage, null);
        return pdfImage;
    }

    @Override
    public int getCount() {
        // A source that cannot tell its total up front is reported as -1.
        return source.getTotalImagesKnown() ? source.getTotalImages() : -1;
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        return 1.4;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        // Reads the compression from the cached PdfImage, so getPdfImage must already have run for
        // the current image.
        return encoder.isPdf14Compatible(currentImage, pdfImage.getCompression()) ? 1.4 : 1.5;
    }

private static final String messages;
// Decodes the obfuscated message string.
static {
    // Each character is XORed with a key picked by its position modulo 5, so the keys repeat every
    // five characters.
    char[] c = "".toCharArray();
    for (int i = 0; i < c.length; i++) {
        int key;
        switch (i % 5) {
            case 0: key = 49; break;
            case 1: key = 61; break;
            case 2: key = 14; break;
            case 3: key = 107; break;
            default: key = 25; break;
        }
        c[i] = (char)(c[i] ^ key);
    }
    messages = new String(c).intern();
}
}
