/*
 * Wraps an engine accessor: the constructors push bounds, baseline and an optional colour into it,
 * and each getter reads back from it.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;

import java.awt.Rectangle;

/** One recognised character; its data is kept by its accessor. */
public class OcrGlyph
{
	private final OcrGlyphAccessor accessor;

	public OcrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline)
	{
		this.accessor = accessor;
		// The glyph registers itself with the accessor before any of its data is set.
		accessor.setGlyph(this);
		accessor.setBounds(bounds);
		accessor.setBaseline(baseline);
	}

	public OcrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline, Color color)
	{
		this(accessor, bounds, baseline);
		accessor.setColor(color);
	}

	public Rectangle getBounds()
	{
		return accessor.getBounds();
	}

	public String getText()
	{
		return accessor.getText();
	}

	public double getConfidence()
	{
		return accessor.getConfidence();
	}
}
