/*
 * Holds a template's drawing as a list of renderables and renders each in list order, so later
 * entries paint over earlier ones; the name is only stored.
 */
package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

import java.util.ArrayList;

/** The drawing of a template: renderables drawn in order. */
public class DrawingList extends ArrayList<PdfRenderable> implements PdfRenderable {
    private String name;

    @Override
    public void render(PdfPageRenderer renderer) {
        for (PdfRenderable r : this)
            r.render(renderer);
    }

    @Override
    public String getName() { return name; }

    @Override
    public void setName(String name) { this.name = name; }
}
