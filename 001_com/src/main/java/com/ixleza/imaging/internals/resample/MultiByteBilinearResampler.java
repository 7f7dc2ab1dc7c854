/*
 * Bilinear resampling of two-byte little-endian samples, each rounded result clamped to 0..65535.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Bilinear resampling of 16-bit samples. */
@AtalaInternal
public class MultiByteBilinearResampler extends Resampler {
	public MultiByteBilinearResampler(MultiByteBilinearMap map) {
		super(map, 2);
	}
}
