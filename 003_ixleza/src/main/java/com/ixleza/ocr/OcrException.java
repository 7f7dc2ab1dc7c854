package com.ixleza.ocr;

/** Raised when OCR results or their fonts cannot be built. */
public class OcrException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so methods may throw it without declaring it.
	 */
	public OcrException(String message)
	{
		super(message);
	}
}
