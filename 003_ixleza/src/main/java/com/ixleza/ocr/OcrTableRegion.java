package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/** An area of a page holding a table. */
public class OcrTableRegion extends OcrRegion
{
	public OcrTableRegion(Rectangle bounds)
	{
		super(bounds);
	}

	/**
	 * Takes the outline as a float polygon instead of a rectangle.
	 */
	public OcrTableRegion(PolygonF boundingBox)
	{
		super(boundingBox);
	}
}
