package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.products.AtalaInternal;

/**
 * Bilinear resampling of an 8-bit indexed image: the palette colours of the source pixels are
 * weighted, and the destination takes the index of the palette colour nearest to the mix.
 */
@AtalaInternal
public class ColormappedBilinearResampler extends Resampler {
	private final Palette palette;

	public ColormappedBilinearResampler(BilinearMapColormapped map) {
		super(map, 1);
		palette = map.palette;
	}

	@Override
	int samplesPerPixel(int bytesPerPixel, int channels) {
		// There are four sums whatever bytesPerPixel is. put still writes one index byte.
		return 4; // A, R, G, B
	}

	@Override
	void add(double[] sum, int at, byte[] row, int offset, double weight) {
		// The index is read unsigned, so byte -1 means entry 255.
		Color c = palette.getEntry(row[offset] & 0xFF);
		sum[at] += weight * c.getA();
		sum[at + 1] += weight * c.getR();
		sum[at + 2] += weight * c.getG();
		sum[at + 3] += weight * c.getB();
	}

	@Override
	void put(double[] sum, int at, byte[] dst, int offset) {
		// The bilinear weights add up to 1, so each mixed component stays within the range of its
		// sources.
		dst[offset] = (byte) palette.getClosestPaletteIndex(new Color((int) Math.round(sum[at]),
				(int) Math.round(sum[at + 1]), (int) Math.round(sum[at + 2]), (int) Math.round(sum[at + 3])));
	}
}
