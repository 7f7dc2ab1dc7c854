package com.ixleza.ocr;

/** The kind of barcode found in an OcrBarcodeRegion. */
public enum OcrBarcodeSymbologies
{
	/**
	 * The only kinds an OcrBarcodeRegion can be tagged with.
	 */
	CODE_128, EAN_13
}
