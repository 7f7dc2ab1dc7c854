/*
 * Translator contract that converts straight from an ImageSource, with no engine or document.
 * Output goes either to a target named by strings or to an ImageOutputStream, and either form may
 * throw IOException.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.imagesources.ImageSource;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public abstract interface NativeTranslator extends Translator
{
  public abstract void translate(ImageSource paramImageSource, String paramString1, String paramString2)
    throws IOException;

  public abstract void translate(ImageSource paramImageSource, String paramString, ImageOutputStream paramImageOutputStream)
    throws IOException;
}
