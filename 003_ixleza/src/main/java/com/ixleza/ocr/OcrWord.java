package com.ixleza.ocr;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/** A recognised word: its glyphs, bounds and baseline. */
public class OcrWord
{
	private final OcrWordAccessor accessor;
	private final List<OcrGlyph> glyphs = new ArrayList<OcrGlyph>();
	private Rectangle bounds;
	private final int baseline;

	public OcrWord(OcrWordAccessor accessor, Rectangle bounds, int baseline)
	{
		this.accessor = accessor;
		this.bounds = bounds;
		this.baseline = baseline;
	}

	public final List<OcrGlyph> getGlyphs()
	{
		return glyphs;
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	public int getBaseline()
	{
		return baseline;
	}

	/** Makes the bounds those around the glyphs, when there are any. */
	public void recalculateBounds()
	{
		// Starts from a copy of the first glyph's bounds; with no glyphs the old bounds stay.
		Rectangle union = null;
		for(OcrGlyph glyph : glyphs)
			union = union == null ? new Rectangle(glyph.getBounds()) : union.union(glyph.getBounds());
		if(union != null)
			bounds = union;
	}

	public String getText()
	{
		StringBuilder sb = new StringBuilder();
		for(OcrGlyph glyph : glyphs)
			sb.append(glyph.getText());
		return sb.toString();
	}

	/** The confidence of the glyphs, weighted by the number of characters each holds. */
	public double getConfidence()
	{
		// Example: "ab" at 0.9 and "c" at 0.6 give (1.8 + 0.6) / 3 = 0.8. Glyphs with empty text
		// add nothing; no characters gives 0.0.
		double sum = 0;
		int count = 0;
		for(OcrGlyph glyph : glyphs)
		{
			int length = glyph.getText().length();
			sum += glyph.getConfidence() * length;
			count += length;
		}
		return count == 0 ? 0.0 : sum / count;
	}
}
