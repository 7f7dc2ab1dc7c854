package com.ixleza.ocr;

/** The result of recognising a set of images: one OcrPage per image. */
public class OcrDocument
{
	/**
	 * getPages returns this one collection, so changing it changes the document.
	 */
	private final OcrPageCollection pages = new OcrPageCollection();

	public final OcrPageCollection getPages()
	{
		return pages;
	}
}
