package com.ixleza.ocr;

/** Engine-side data behind an OcrWord. */
public interface OcrWordAccessor
{
}
