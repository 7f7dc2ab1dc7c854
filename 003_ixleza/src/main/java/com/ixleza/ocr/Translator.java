package com.ixleza.ocr;

/** Writes images or OCR results in an output format. */
public interface Translator
{
}
