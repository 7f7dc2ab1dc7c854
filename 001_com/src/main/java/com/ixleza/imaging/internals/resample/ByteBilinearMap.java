package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Bilinear weights: the two nearest source pixels along each axis. */
@AtalaInternal
public class ByteBilinearMap extends NearestNeighborMap {
	public ByteBilinearMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		// Two entries per axis make four source pixels per destination pixel.
		super(srcWidth, srcHeight, dstWidth, dstHeight, BILINEAR, null, 0);
	}
}
