/*
 * Keeps an immutable point in PDF user space, equal to another only when both coordinates match
 * exactly; it is serializable with a fixed version id.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.products.AtalaInternal;

import java.io.Serializable;

/**
 * A point in PDF user space.
 */
@AtalaInternal
public class PdfPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double x;
    private final double y;

    public PdfPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the coordinates; since points are immutable, a copy differs from the original only in
     * identity.
     */
    public PdfPoint(PdfPoint other) {
        this(other.x, other.y);
    }

    public static PdfPoint empty() {
        return new PdfPoint(0, 0);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfPoint && ((PdfPoint) o).x == x && ((PdfPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        // Combines the coordinate hashes as 31 * hash(x) + hash(y), so swapping x and y generally
        // changes the hash.
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
