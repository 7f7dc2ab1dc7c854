/*
 * Area-sum resampling with one-byte samples; Resampler.put clamps each added-up sum at 255.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-sum resampling of 8-bit samples. */
@AtalaInternal
public class ByteAreaSumResampler extends Resampler {
	public ByteAreaSumResampler(ByteAreaSumMap map) {
		super(map, 1);
	}
}
