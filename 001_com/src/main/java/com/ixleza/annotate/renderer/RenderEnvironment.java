package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;

import java.awt.Graphics2D;

/** The target that annotations are drawn onto. */
public interface RenderEnvironment {

    Graphics2D getGraphics();

    int getWidth();

    int getHeight();

    /**
     * Used to turn font sizes in points into pixels.
     */
    Dpi getResolution();

    /** The target's BufferedImage.TYPE_* value. */
    int getRenderColorSpace();

    /** Makes the target one of the given BufferedImage.TYPE_*, keeping what is drawn. */
    void setRenderColorSpace(int colorSpace);
}
