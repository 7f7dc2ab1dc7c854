package com.ixleza.pdfdoc;

import javax.imageio.stream.ImageInputStream;

/** A page of a PDF document, read from the stream of its file. */
public class PdfPage {
    private final PdfDocument parent;
    /**
     * Not final: the stream can be replaced through setStream while the parent stays fixed.
     */
    private ImageInputStream stream;

    public PdfPage(PdfDocument parent, ImageInputStream stream) {
        this.parent = parent;
        this.stream = stream;
    }

    public PdfDocument getParent() {
        return parent;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public void setStream(ImageInputStream stream) {
        this.stream = stream;
    }
}
