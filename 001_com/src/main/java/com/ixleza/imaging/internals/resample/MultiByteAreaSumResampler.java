/*
 * Area-sum resampling of two-byte samples; put clamps each sum to 0..65535 before splitting it
 * into two bytes.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-sum resampling of 16-bit samples. */
@AtalaInternal
public class MultiByteAreaSumResampler extends Resampler {
	public MultiByteAreaSumResampler(MultiByteAreaSumMap map) {
		super(map, 2);
	}
}
