package com.ixleza.ocr;

/** Whether text is machine printed, hand printed, or either. */
public enum OcrTextKind
{
	/**
	 * ANY covers both kinds rather than naming a third.
	 */
	MACHINE_PRINT, HAND_PRINT, ANY
}
