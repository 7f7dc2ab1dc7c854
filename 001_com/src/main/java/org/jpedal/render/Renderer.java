package org.jpedal.render;

import java.awt.Shape;

import org.jpedal.objects.GraphicsState;

/**
 * draws the shapes of a content stream
 */
public interface Renderer {

    boolean isDirectOutput();

    /**
     * Same as the three-argument form, plus whether the shape comes from a shading.
     */
    void drawShape(Shape shape, GraphicsState gs, int command, boolean isShading);

    void drawShape(Shape shape, GraphicsState gs, int command);

    RenderMode getRenderMode();
}
