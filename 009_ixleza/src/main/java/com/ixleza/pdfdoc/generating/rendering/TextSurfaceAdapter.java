/*
 * Draws a line of text through a content renderer's graphics writer, after reporting the
 * characters used so the renderer can hand back the font name to set.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.GraphicsWriter;

import java.io.IOException;

/** The text surface of a content renderer. */
public class TextSurfaceAdapter extends PdfTextSurface {
    private final PdfContentRenderer renderer;

    public TextSurfaceAdapter(PdfContentRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void drawText(String fontName, double fontSize, PdfPoint location, String text) {
        // The name reportGlobalCharactersUsed returns, not the name passed in, is the one given to
        // setFont.
        String font = renderer.reportGlobalCharactersUsed(fontName, text);
        GraphicsWriter g = renderer.getGraphics();
        try {
            // Each call opens and closes its own text object, so calls share no text state.
            g.beginText();
            g.setFont(font, fontSize);
            g.moveText(location.getX(), location.getY());
            g.showText(text);
            g.endText();
        } catch (IOException e) {
            // The IOException goes to PdfErrors.exception rather than out of drawText.
            PdfErrors.exception(e);
        }
    }
}
