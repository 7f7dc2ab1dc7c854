/*
 * Computes a point on the line through two points: t = 0 gives the first and t = 1 the second;
 * (0,0) to (10,20) at t = 0.25 gives (2.5, 5).
 */
package com.ixleza.pdfdoc.geometry;

/** A point linearly interpolated between two points. */
public class PointInterpolator {
    private final double x, y;

    private PointInterpolator(double x, double y) { this.x = x; this.y = y; }

    public static PointInterpolator lerp(double x1, double y1, double x2, double y2, double t) {
        return new PointInterpolator(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
    }

    public double getX() { return x; }
    public double getY() { return y; }
}
