package com.ixleza.ocr;

import com.ixleza.imaging.Color;

import java.awt.Rectangle;

/** Engine-side data behind an OcrGlyph: its text, confidence, place and colour. */
public interface OcrGlyphAccessor
{
	/**
	 * Called by the OcrGlyph constructor with the glyph itself, before any other setter.
	 */
	void setGlyph(OcrGlyph glyph);

	Rectangle getBounds();

	void setBounds(Rectangle bounds);

	void setBaseline(int baseline);

	void setColor(Color color);

	String getText();

	double getConfidence();
}
