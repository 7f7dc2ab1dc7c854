/*
 * Translator contract driven by an engine and an OcrDocument. prepare returns a state object that
 * is passed back to each translate call and to finish. translate writes either to a target named
 * by strings or to an ImageOutputStream, and may throw IOException.
 */
package com.ixleza.ocr;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public abstract interface ForeignTranslator extends Translator
{
  public abstract Object prepare(OcrEngine paramOcrEngine, OcrDocument paramOcrDocument);

  public abstract void translate(OcrEngine paramOcrEngine, OcrDocument paramOcrDocument, String paramString1, String paramString2, Object paramObject)
    throws IOException;

  public abstract void translate(OcrEngine paramOcrEngine, OcrDocument paramOcrDocument, String paramString, ImageOutputStream paramImageOutputStream, Object paramObject)
    throws IOException;

  public abstract void finish(OcrEngine paramOcrEngine, OcrDocument paramOcrDocument, boolean paramBoolean, Object paramObject);
}
