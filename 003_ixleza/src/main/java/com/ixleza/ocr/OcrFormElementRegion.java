package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/** An area of a page holding a form element. */
public class OcrFormElementRegion extends OcrRegion
{
	/**
	 * Bounds may be a Rectangle or a PolygonF outline; OcrRegion takes either.
	 */
	public OcrFormElementRegion(Rectangle bounds)
	{
		super(bounds);
	}

	public OcrFormElementRegion(PolygonF boundingBox)
	{
		super(boundingBox);
	}
}
