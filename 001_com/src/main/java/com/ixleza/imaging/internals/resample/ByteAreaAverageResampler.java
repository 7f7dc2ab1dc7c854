/*
 * Area-average resampling with one-byte samples; the row work is all in Resampler.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-average resampling of 8-bit samples. */
@AtalaInternal
public class ByteAreaAverageResampler extends Resampler {
	public ByteAreaAverageResampler(ByteAreaAverageMap map) {
		super(map, 1);
	}
}
