package com.ixleza.ocr;

/** What happened to a collection of page elements. */
public enum OcrPageElementAction
{
	/**
	 * The kind of change an OcrPageElementEvent reports.
	 */
	INSERT, REMOVE, SET, CLEAR
}
