package com.ixleza.pdfdoc.generating.rendering;

/** The text surface of a content renderer. */
public class TextSurfaceAdapter extends PdfTextSurface {
    private final PdfContentRenderer renderer;

    public TextSurfaceAdapter(PdfContentRenderer renderer) {
        this.renderer = renderer;
    }
}
