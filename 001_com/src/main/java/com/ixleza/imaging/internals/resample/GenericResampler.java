/*
 * Drives any Resampler row by row: each destination row is built from every source row the map
 * names for it and written into that row's scanline.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

/** Runs a resampler over every destination row. */
@AtalaInternal
public class GenericResampler {
	public static void genericResample(int dstHeight, int dstWidth, Resampler resampler, PixelWindow src,
			PixelAccessor dst, int bytesPerPixel, int channels, ProgressEventHandler progress, ImageCommand command) {
		for (int y = 0; y < dstHeight; y++) {
			// getScanline keeps the row open and the next take writes it back, so the last row is
			// stored only on a later take or on release.
			resampler.resampleRow(y, src, dst.getScanline(y), bytesPerPixel, channels);
		}
	}
}
