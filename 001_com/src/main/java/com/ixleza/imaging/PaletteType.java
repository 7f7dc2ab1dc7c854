/*
 * Chooses the palette that Palette builds: two entries for BLACK_AND_WHITE, otherwise a 256-step
 * gray ramp.
 */
package com.ixleza.imaging;

public enum PaletteType {
  BLACK_AND_WHITE,
  GRAYSCALE
}
