package com.ixleza.ocr;

/** The kind of barcode found in an OcrBarcodeRegion. */
public enum OcrBarcodeSymbologies
{
	CODE_39, CODE_128, EAN_13, UPC_A, INTERLEAVED_2_OF_5, PDF417, QR_CODE, DATA_MATRIX
}
