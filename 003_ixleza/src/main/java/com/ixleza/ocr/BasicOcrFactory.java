/*
 * Creates the document-model objects: documents, pages, text, image, table, barcode and
 * form-element regions, lines, words and glyphs. Each method passes its arguments unchanged to the
 * matching constructor and returns the new object. Rectangle and PolygonF overloads exist side by
 * side for most region kinds.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

public class BasicOcrFactory implements OcrFactory
{
	public OcrDocument ocrDocument()
	{
		// An OcrException from the OcrDocument constructor is printed and swallowed, so this
		// method can return null and callers must check for it.
		try
		{
			return new OcrDocument();
		}
		catch (OcrException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	public OcrPage ocrPage(AtalaImage image)
	{
		// A page comes either from an existing image or from a blank size and resolution.
		return new OcrPage(image);
	}
	
	public OcrPage ocrPage(int width, int height, Dpi resolution)
	{
		return new OcrPage(width, height, resolution);
	}
	
	public OcrTextRegion ocrTextRegion(Rectangle bounds)
	{
		return new OcrTextRegion(bounds);
	}
	
	public OcrTextRegion ocrTextRegion(PolygonF boundingBox)
	{
		return new OcrTextRegion(boundingBox);
	}
	
	public OcrTextRegion ocrTextRegion(Rectangle bounds, OcrTextRotation rotation)
	{
		// The rotation overload exists only for Rectangle bounds; the polygon form has no rotation
		// argument.
		return new OcrTextRegion(bounds, rotation);
	}
	
	public OcrImageRegion ocrImageRegion(Rectangle bounds, AtalaImage image)
	{
		return new OcrImageRegion(bounds, image);
	}
	
	public OcrImageRegion ocrImageRegion(PolygonF boundingBox, AtalaImage image)
	{
		return new OcrImageRegion(boundingBox, image);
	}
	
	/**
	 * This overload takes no bounds at all, only the image and the flag, both passed through
	 * unchanged.
	 */
	public OcrImageRegion ocrImageRegion(AtalaImage image, boolean resetResolution)
	{
		return new OcrImageRegion(image, resetResolution);
	}
	
	public OcrTableRegion ocrTableRegion(Rectangle bounds)
	{
		return new OcrTableRegion(bounds);
	}
	
	public OcrTableRegion ocrTableRegion(PolygonF boundingBox)
	{
		return new OcrTableRegion(boundingBox);
	}
	
	public OcrBarcodeRegion ocrBarcodeRegion(Rectangle bounds, String text,
		OcrBarcodeSymbologies barcodeType)
	{
		// OcrBarcodeRegion stores the text and symbology as given, with no validation.
		return new OcrBarcodeRegion(bounds, text, barcodeType);
	}
	
	public OcrBarcodeRegion ocrBarcodeRegion(PolygonF boundingBox, String text,
		OcrBarcodeSymbologies barcodeType)
	{
		return new OcrBarcodeRegion(boundingBox, text, barcodeType);
	}
	
	public OcrFormElementRegion ocrFormElementRegion(Rectangle bounds)
	{
		return new OcrFormElementRegion(bounds);
	}
	
	public OcrFormElementRegion ocrFormElementRegion(PolygonF boundingBox)
	{
		return new OcrFormElementRegion(boundingBox);
	}
	
	public OcrLine ocrLine(OcrLineAccessor accessor, Rectangle bbox, int baseline)
	{
		// Lines, words and glyphs each pair an accessor with bounds and a baseline; the factory
		// adds no state of its own.
		return new OcrLine(accessor, bbox, baseline);
	}
	
	public OcrWord ocrWord(OcrWordAccessor accessor, Rectangle bounds,
		int baseline)
	{
		return new OcrWord(accessor, bounds, baseline);
	}
	
	public OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds,
		int baseline)
	{
		return new OcrGlyph(accessor, bounds, baseline);
	}
	
	public OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds,
		int baseline, Color blockColor)
	{
		// The only glyph overload that passes a block color through.
		return new OcrGlyph(accessor, bounds, baseline, blockColor);
	}
}
