package com.ixleza.ocr;

/** Engine-side data behind an OcrLine. */
public interface OcrLineAccessor
{
}
