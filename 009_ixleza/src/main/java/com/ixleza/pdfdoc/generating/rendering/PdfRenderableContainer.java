package com.ixleza.pdfdoc.generating.rendering;

/** A renderable holding others: it prepares the renderer before its children and tidies up after. */
public interface PdfRenderableContainer {
    Object preRender(PdfPageRenderer renderer);
    /**
     * Pass in what preRender returned for the same renderer.
     */
    void postRender(PdfPageRenderer renderer, Object state);
}
