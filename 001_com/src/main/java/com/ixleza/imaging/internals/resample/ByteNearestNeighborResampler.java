/*
 * One-byte samples; with a plain NearestNeighborMap each comes from one source pixel at weight 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Nearest-neighbour resampling of 8-bit samples. */
@AtalaInternal
public class ByteNearestNeighborResampler extends Resampler {
	public ByteNearestNeighborResampler(NearestNeighborMap map) {
		super(map, 1);
	}
}
