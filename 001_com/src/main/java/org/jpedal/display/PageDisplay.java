package org.jpedal.display;

import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;

/**
 * what shows a document's pages: their images, and its state while rendering and zooming
 */
public interface PageDisplay {

    BufferedImage getPageImage(int page) throws PdfException;

    /**
     * RenderController sets this true just before it starts a render thread
     */
    void setRendering(boolean rendering);

    /** sizes the display again for the scaling */
    void refreshLayout();
}
