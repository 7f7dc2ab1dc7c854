/*
 * The only unit a Dpi can carry; ImageDecoder turns metadata millimetres into it.
 */
package com.ixleza.imaging;

public enum ResolutionUnit {
  DOTS_PER_INCH
}
