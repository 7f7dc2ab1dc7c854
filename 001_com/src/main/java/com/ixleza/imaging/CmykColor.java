/*
 * Holds one CMYK color packed into a single int, with cyan in the top byte down to black in the
 * lowest, and converts it to and from RGB; equality and hashing both use the packed int alone.
 */
package com.ixleza.imaging;

public class CmykColor {
  private int packedValue;

  public CmykColor(int packedCmyk) {
    this.packedValue = packedCmyk;
  }

  public CmykColor(int cyan, int magenta, int yellow, int black) {
    if ((cyan >= 0)
        && (cyan <= 255)
        && (magenta >= 0)
        && (magenta <= 255)
        && (yellow >= 0)
        && (yellow <= 255)
        && (black >= 0)
        && (black <= 255)) {
      packedValue = ((cyan & 0xFF) << 24) | ((magenta & 0xFF) << 16) | ((yellow & 0xFF) << 8)
          | (black & 0xFF);
    } else
      throw new IllegalArgumentException(message);
  }

  /**
   * Black is the smallest of the inverted channels, and the others are rescaled over what remains,
   * so RGB 100,150,200 gives C 127, M 63, Y 0, K 55. Pure black makes k 255, and the resulting 0/0
   * NaN casts to 0.
   */
  public CmykColor(Color rgb) {
    int c = 0xff - rgb.getR();
    int m = 0xff - rgb.getG();
    int y = 0xff - rgb.getB();
    int k = Math.min(c, Math.min(m, y));

    c = (int) (((double) (c - k)) / ((double) (255 - k)) * 255.0);
    m = (int) (((double) (m - k)) / ((double) (255 - k)) * 255.0);
    y = (int) (((double) (y - k)) / ((double) (255 - k)) * 255.0);

    packedValue = (((c & 0xff) << 24) | ((m & 0xff) << 16) | ((y & 0xff) << 8) | (k & 0xff));
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof CmykColor)
      return ((CmykColor) obj).packedValue == packedValue;

    return false;
  }

  @Override
  public int hashCode() {
    return this.packedValue;
  }

  public int getC() {
    return (packedValue >> 24) & 0xFF;
  }

  public int getM() {
    return (packedValue >> 16) & 0xFF;
  }

  public int getY() {
    return (packedValue >> 8) & 0xFF;
  }

  public int getK() {
    return packedValue & 0xFF;
  }

  public Color getRgb() {
    int k = getK();

    // Truncation lets a round trip drift: C 127, M 63, Y 0, K 55 returns RGB 101,151,200.
    int r = 0xff - Math.min(0xff, (int) ((getC() / 255.0) * (0xff - k) + k));
    int g = 0xff - Math.min(0xff, (int) ((getM() / 255.0) * (0xff - k) + k));
    int b = 0xff - Math.min(0xff, (int) ((getY() / 255.0) * (0xff - k) + k));

    return new Color(r, g, b);
  }

  private static final String message = ""
      .intern();
}
