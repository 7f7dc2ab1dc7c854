/*
 * Keeps an immutable rectangle. Right and top are derived as left + width and bottom + height, and
 * equality compares all four stored values exactly.
 */
package com.ixleza.pdfdoc.geometry;

/**
 * A rectangle given by its left and bottom edges, width and height.
 */
public class PdfBounds {
    private final double left, bottom, width, height;

    public PdfBounds(double left, double bottom, double width, double height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public static PdfBounds empty() {
        return new PdfBounds(0, 0, 0, 0);
    }

    public double getLeft() { return left; }
    public double getBottom() { return bottom; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public double getRight() { return left + width; }
    public double getTop() { return bottom + height; }

    public boolean isEmpty() {
        // A zero or negative width or height counts as empty, so empty() is empty and so is a
        // rectangle with a negative size.
        return width <= 0 || height <= 0;
    }

    public boolean contains(PdfBounds other) {
        // Edges may touch: [0, 0, 10, 10] contains [5, 5, 5, 5], whose right and top are both 10.
        return other.left >= left && other.bottom >= bottom && other.getRight() <= getRight() && other.getTop() <= getTop();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PdfBounds)) return false;
        PdfBounds b = (PdfBounds) o;
        return b.left == left && b.bottom == bottom && b.width == width && b.height == height;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] { left, bottom, width, height });
    }

    @Override
    public String toString() {
        return "[" + left + ", " + bottom + ", " + width + ", " + height + "]";
    }
}
