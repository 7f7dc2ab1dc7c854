/*
 * Area-average resampling of two-byte little-endian samples, each read as byte o plus byte o + 1
 * shifted by 8.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-average resampling of 16-bit samples. */
@AtalaInternal
public class MultiByteAreaAverageResampler extends Resampler {
	public MultiByteAreaAverageResampler(MultiByteAreaAverageMap map) {
		super(map, 2);
	}
}
