package com.ixleza.ocr;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/** A recognised line of text: its words, bounds, baseline and text kind. */
public class OcrLine
{
	private final OcrLineAccessor accessor;
	private final List<OcrWord> words = new ArrayList<OcrWord>();
	/**
	 * Not final, because recalculateBounds replaces it.
	 */
	private Rectangle bounds;
	private final int baseline;
	private OcrTextKind textKind = OcrTextKind.MACHINE_PRINT;

	public OcrLine(OcrLineAccessor accessor, Rectangle bounds, int baseline)
	{
		this.accessor = accessor;
		this.bounds = bounds;
		this.baseline = baseline;
	}

	public final List<OcrWord> getWords()
	{
		return words;
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	public int getBaseline()
	{
		return baseline;
	}

	public OcrTextKind getTextKind()
	{
		return textKind;
	}

	public void setTextKind(OcrTextKind value)
	{
		this.textKind = value;
	}

	/** Makes the bounds those around the words, when there are any. */
	public void recalculateBounds()
	{
		Rectangle union = null;
		for(OcrWord word : words)
		{
			// Each word is recalculated first, so the union is built from fresh word bounds.
			word.recalculateBounds();
			// The first word's bounds are copied and union returns a new Rectangle, so no word's
			// Rectangle is ever changed.
			union = union == null ? new Rectangle(word.getBounds()) : union.union(word.getBounds());
		}
		// With no words, the bounds given at construction stay.
		if(union != null)
			bounds = union;
	}

	/** The words' text, separated by single spaces. */
	public String getText()
	{
		StringBuilder sb = new StringBuilder();
		for(OcrWord word : words)
		{
			if(sb.length() > 0)
				sb.append(' ');
			sb.append(word.getText());
		}
		return sb.toString();
	}

	/** The confidence of the words, weighted by the number of characters each holds. */
	public double getConfidence()
	{
		double sum = 0;
		int count = 0;
		for(OcrWord word : words)
		{
			int length = word.getText().length();
			sum += word.getConfidence() * length;
			count += length;
		}
		// Words with no characters add nothing, and a line with no text scores 0: "ab" at 0.9 and
		// "c" at 0.6 give 0.8.
		return count == 0 ? 0.0 : sum / count;
	}
}
