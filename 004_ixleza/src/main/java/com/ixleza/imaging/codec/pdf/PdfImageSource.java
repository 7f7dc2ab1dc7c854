package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.products.AtalaInternal;

/** The pages the PDF encoder writes, one image each, with the PDF version they need. */
@AtalaInternal
abstract class PdfImageSource {
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    public abstract void release(AtalaImage image);

    /**
     * The PdfImage of the image last acquired; the encoder asks right after acquireNext.
     */
    public abstract PdfImage getPdfImage();

    public abstract int getCount();

    /**
     * The starting version; the encoder raises it to each image's current version.
     */
    public abstract double getPdfVersion(PdfEncoder encoder);

    public abstract double getCurrentImagePdfVersion(PdfEncoder encoder);
}
