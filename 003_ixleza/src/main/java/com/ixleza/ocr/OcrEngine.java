package com.ixleza.ocr;

/** A recogniser that turns page images into an OcrDocument. No engine is part of this build. */
public abstract class OcrEngine
{
}
