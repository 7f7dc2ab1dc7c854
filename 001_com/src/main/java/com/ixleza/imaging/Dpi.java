/*
 * Holds fixed horizontal and vertical resolutions with their unit; toString gives them as, for
 * example, "96.0 x 96.0 DOTS_PER_INCH".
 */
package com.ixleza.imaging;

public class Dpi {
  private final double x;
  private final double y;
  private final ResolutionUnit units;

  public Dpi(double x, double y, ResolutionUnit units) {
    this.x = x;
    this.y = y;
    this.units = units;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public ResolutionUnit getUnits() {
    return units;
  }

  @Override
  public String toString() {
    return x + " x " + y + " " + units;
  }
}
