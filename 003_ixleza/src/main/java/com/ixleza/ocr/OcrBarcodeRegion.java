/*
 * A page region holding barcode text and its symbology, placed by either a rectangle or a polygon
 * through the matching OcrRegion constructor. Both values are stored as given, null included, and
 * can be replaced through their setters.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

public class OcrBarcodeRegion extends OcrRegion
{
	private String _text;
	private OcrBarcodeSymbologies _barcodeType;
	
	public OcrBarcodeRegion(Rectangle bounds, String text,
		OcrBarcodeSymbologies barcodeType)
	{
		super(bounds);
		// Set only after super has stored the placement; neither constructor checks the text
		// against the symbology.
		_text = text;
		_barcodeType = barcodeType;
	}
	
	public OcrBarcodeRegion(PolygonF boundingBox, String text,
		OcrBarcodeSymbologies barcodeType)
	{
		super(boundingBox);
		_text = text;
		_barcodeType = barcodeType;
	}
	
	public String getText()
	{
		return _text;
	}
	
	public void setText(String value)
	{
		_text = value;
	}
	
	public OcrBarcodeSymbologies getBarcodeType()
	{
		return _barcodeType;
	}
	
	public void setBarcodeType(OcrBarcodeSymbologies value)
	{
		_barcodeType = value;
	}
}
