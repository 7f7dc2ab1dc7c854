package com.ixleza.ocr;

/** How the text of a region is rotated. */
public enum OcrTextRotation
{
	/**
	 * NONE is the only rotation, so text counts as upright.
	 */
	NONE
}
