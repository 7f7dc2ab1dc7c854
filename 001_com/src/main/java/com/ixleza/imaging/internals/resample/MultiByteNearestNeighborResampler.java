/*
 * Two-byte samples; with a plain NearestNeighborMap each value comes from one source pixel at
 * weight 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Nearest-neighbour resampling of 16-bit samples. */
@AtalaInternal
public class MultiByteNearestNeighborResampler extends Resampler {
	public MultiByteNearestNeighborResampler(NearestNeighborMap map) {
		super(map, 2);
	}
}
