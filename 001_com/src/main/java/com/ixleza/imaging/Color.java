/*
 * Packs four 8-bit components into one int, so equality and the hash both rest on that int, and
 * each getter shifts and masks its component back out.
 */
package com.ixleza.imaging;

/** An 8-bit ARGB colour. Each component is taken modulo 256, so signed bytes may be passed. */
public class Color {
  private final int argb;

  public Color(int a, int r, int g, int b) {
    argb = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
  }

  public Color(int r, int g, int b) {
    this(255, r, g, b);
  }

  public static Color FromARGB(int argb) {
    // The constructor masks each shifted value to its low 8 bits, so these sign-extending shifts
    // need no masks of their own.
    return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
  }

  public static Color fromAwtColor(java.awt.Color c) {
    return FromARGB(c.getRGB());
  }

  public int getA() {
    // The unsigned shift leaves only the top 8 bits, so alpha needs no mask.
    return argb >>> 24;
  }

  public int getR() {
    return (argb >> 16) & 0xFF;
  }

  public int getG() {
    return (argb >> 8) & 0xFF;
  }

  public int getB() {
    return argb & 0xFF;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Color && ((Color) obj).argb == argb;
  }

  @Override
  public int hashCode() {
    return argb;
  }
}
