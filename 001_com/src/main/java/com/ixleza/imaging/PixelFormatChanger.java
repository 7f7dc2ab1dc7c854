/*
 * Converts an image to another pixel format: the final public method checks its input, lets a
 * subclass do the conversion, then copies the source resolution onto the result as a new Dpi.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;

public abstract class PixelFormatChanger {
  protected abstract AtalaImage lowLevelChangePixelFormat(AtalaImage img, PixelFormat newFmt,
      ColorProfile profile);

  public final AtalaImage changePixelFormat(AtalaImage img, PixelFormat newFmt, ColorProfile profile) {
    if (img == null)
      throw new IllegalArgumentException(messages[2] + newFmt.toString());
    // Asking for the image's current format is an error, not a no-op.
    if (newFmt == img.getPixelFormat())
      throw new IncompatiblePixelFormatException(messages[1]);

    AtalaImage dst = lowLevelChangePixelFormat(img, newFmt, profile);
    if (dst == null)
      throw new NullPointerException(messages[0] + newFmt.toString()
          + img.getPixelFormat().toString());
    Dpi dpi = img.getResolution();
    dst.setResolution(new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits()));
    return dst;
  }

  private static final String[] messages = new String[] { "", "", "" };
}
