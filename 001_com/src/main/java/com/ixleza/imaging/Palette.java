package com.ixleza.imaging;

/** The colour table of an indexed image. */
public class Palette {
  private final Color[] entries;

  /** A palette of the given size, every entry opaque black. */
  public Palette(int colors) {
    entries = new Color[colors];
    // One Color instance fills every slot, which is harmless because Color is immutable.
    java.util.Arrays.fill(entries, new Color(0, 0, 0));
  }

  /** Black and white (2 entries) or a 256-step gray ramp, from black up. */
  public Palette(PaletteType type) {
    this(type == PaletteType.BLACK_AND_WHITE ? 2 : 256);
    for (int i = 0; i < entries.length; i++) {
      // With 2 entries this gives 0 and 255; with 256 it gives v equal to i. The divisor is never
      // zero, since only 2 or 256 entries occur here.
      int v = i * 255 / (entries.length - 1);
      entries[i] = new Color(v, v, v);
    }
  }

  public int getColors() {
    return entries.length;
  }

  public Color getEntry(int index) {
    return entries[index];
  }

  public void setEntry(int index, Color color) {
    entries[index] = color;
  }

  /** The index of the entry nearest to the colour (squared distance over A, R, G and B). */
  public int getClosestPaletteIndex(Color color) {
    // Only a strictly smaller distance replaces the best, so ties go to the lowest index.
    int best = 0;
    long bestDistance = Long.MAX_VALUE;
    for (int i = 0; i < entries.length; i++) {
      Color e = entries[i];
      long da = e.getA() - color.getA(), dr = e.getR() - color.getR();
      long dg = e.getG() - color.getG(), db = e.getB() - color.getB();
      long d = da * da + dr * dr + dg * dg + db * db;
      if (d < bestDistance) {
        bestDistance = d;
        best = i;
      }
    }
    return best;
  }
}
