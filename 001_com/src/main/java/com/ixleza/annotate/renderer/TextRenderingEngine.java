/*
 * Paints a text annotation: the public entry casts the annotation data to text data and caches it
 * with a box, then passes control to the base renderer. The hooks below read those cached fields,
 * so they depend on that entry having run first.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.TextData;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class TextRenderingEngine extends AnnotationRenderingEngine {
  TextData textData;
  Rectangle2D bounds;
  
  @Override
  public void renderAnnotation(AnnotationData base, RenderEnvironment env) throws IOException {
    try {
      textData = (TextData)base;
    } catch (ClassCastException e) {
      throw new IllegalArgumentException(message);
    }
    
    // The box takes its corner from the bounds but its size from getWidth and getHeight.
    bounds = new Rectangle2D.Double(
        textData.getBounds().getX(), textData.getBounds().getY(),
        textData.getWidth(), textData.getHeight());

    super.renderAnnotation(base, env);
  }

  @Override
  protected void renderShadow() {
    // text annotations draw no shadow
  }

  @Override
  protected void renderAnnotation() throws IOException {
    drawFill(bounds, textData.getFill());
    drawOutline(bounds, textData.getOutline());
    drawText(textData.getText(), textData.getFont(), textData.getFontBrush(), textData.getBounds(), textData.getLocation(), textData.getOutline().getWidth());
  }

  @Override
  protected int[] getAnnotationClrs() {
    // Color indexes are returned in the order font, fill, outline.
    return new int[] { 
        /* Font */ this.getColorIndex(textData.getFontBrush().getColor()), 
        /* Fill */ this.getColorIndex(textData.getFill().getColor()), 
        /* Outline */ this.getColorIndex(textData.getOutline().getColor()) 
    };
  }

  private static final String message = "".intern();
}
