package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

/**
 * A window on the rows of an image starting at pixel (x, y), read through a pixel accessor
 * and kept in a sliding strip of the last rows read.
 */
@AtalaInternal
public class PixelWindow {
	private final PixelAccessor accessor;
	private final int x;
	private final int y;
	private final int bytesPerPixel;
	private final byte[][] strip;
	private final int[] stripRow;

	public PixelWindow(PixelAccessor accessor, int x, int y, int bytesPerPixel, int channels, int stripRows) {
		this.accessor = accessor;
		this.x = x;
		this.y = y;
		this.bytesPerPixel = bytesPerPixel;
		// Keeps at least one slot, so the modulo below never divides by zero.
		strip = new byte[Math.max(1, stripRows)][];
		stripRow = new int[strip.length];
		// A slot holding -1 is empty; rows are 0 or more.
		java.util.Arrays.fill(stripRow, -1);
	}

	/** The scanline of image row y + row (read-only; index it with offset or getX). */
	public byte[] getRow(int row) {
		// Row r uses slot r % length, so rows one strip length apart evict each other. A negative
		// row gives a negative slot and throws.
		int slot = row % strip.length;
		if (stripRow[slot] != row) {
			// Each read is a fresh copy. It also writes back any row left open on the same
			// accessor.
			strip[slot] = accessor.getReadOnlyScanline(y + row);
			stripRow[slot] = row;
		}
		return strip[slot];
	}

	/** The byte offset in a row of window column column. */
	public int offset(int column) {
		// This is for whole-byte pixels; for 1-bpp rows use getX as a bit index.
		return (x + column) * bytesPerPixel;
	}

	/** The image column of window column 0 (for 1-bpp rows, the bit index). */
	public int getX() {
		return x;
	}
}
