package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

/**
 * Morphology on 1-bpp document images. A 0 bit is foreground (black in the usual palette,
 * index 0 black) and a 1 bit background; pixels outside the window are background.
 */
@AtalaInternal
public class MorphoHelpers {
	public MorphoHelpers() {
	}

	/** A mask a command may store: a null mask is refused with the message given. */
	public static IntegerMatrix checkMask(IntegerMatrix mask, String message) {
		// Returns the mask itself so a command can check and store it in one expression.
		if (mask == null) {
			throw new IllegalArgumentException(message);
		}
		return mask;
	}

	/**
	 * A mask placed on the image: ny by nx pixels with its centre at (centreY, centreX). As
	 * DocumentHitOrMissCommand sizes it (ny from the columns, nx from the rows), a matrix row
	 * runs down the image: the mask pixel (dy, dx) is the matrix value at row dx, column dy.
	 * A non-zero value puts the pixel in the mask.
	 */
	public class MatrixRec {
		public final int ny;
		public final int nx;
		final int centreY;
		final int centreX;
		final boolean[][] set;

		public MatrixRec(IntegerMatrix matrix, int ny, int nx, int centreY, int centreX) {
			this.ny = ny;
			this.nx = nx;
			this.centreY = centreY;
			this.centreX = centreX;
			set = new boolean[ny][nx];
			for (int dy = 0; dy < ny; dy++) {
				for (int dx = 0; dx < nx; dx++) {
					// The matrix is read with dx first, so set[dy][dx] takes the transposed value
					// the class comment describes.
					set[dy][dx] = matrix.getValue(dx, dy) != 0;
				}
			}
		}

		/** True if every mask pixel around (x, y) is foreground (or, if not, background). */
		boolean fits(PixelWindow src, int x, int y, int width, int height, boolean foreground) {
			// A mask with no set pixels fits everywhere. A hit pixel outside the window never
			// fits, and a miss pixel outside always does.
			for (int dy = 0; dy < ny; dy++) {
				int sy = y + dy - centreY;
				for (int dx = 0; dx < nx; dx++) {
					if (set[dy][dx]) {
						int sx = x + dx - centreX;
						// Bounds are tested before getRow, so rows outside the window are never
						// fetched. The bit index is counted from the window's first column.
						boolean isForeground = sx >= 0 && sx < width && sy >= 0 && sy < height
								&& ImagingUtils.getBits(src.getRow(sy), src.getX() + sx, 1) == 0;
						if (isForeground != foreground) {
							return false;
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Hit-or-miss transform of the width x height window into the destination's top-left
	 * corner: a pixel is foreground where every pixel of the hit mask is foreground and every
	 * pixel of the miss mask is background, else background.
	 */
	public static void hitOrMiss(MatrixRec hit, MatrixRec miss, PixelWindow src, PixelAccessor dst,
			int width, int height, ProgressEventHandler progress, ImageCommand command) {
		// Each getScanline writes back the previous destination row. The last row stays open until
		// the accessor is released.
		for (int y = 0; y < height; y++) {
			byte[] out = dst.getScanline(y);
			for (int x = 0; x < width; x++) {
				// The miss mask is tested only where the hit mask matched.
				boolean match = hit.fits(src, x, y, width, height, true) && miss.fits(src, x, y, width, height, false);
				// A match is written as 0 because foreground is the 0 bit.
				ImagingUtils.setBits(out, x, 1, match ? 0 : 1);
			}
		}
	}
}
