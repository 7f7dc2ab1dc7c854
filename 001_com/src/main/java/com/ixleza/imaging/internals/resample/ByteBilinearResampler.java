/*
 * Bilinear resampling with one-byte samples, mixing the two nearest source pixels per axis.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Bilinear resampling of 8-bit samples. */
@AtalaInternal
public class ByteBilinearResampler extends Resampler {
	public ByteBilinearResampler(ByteBilinearMap map) {
		super(map, 1);
	}
}
