package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-sum weights: the area of each source pixel inside the destination pixel, so the source values add up (clamped at the maximum). */
@AtalaInternal
public class ByteAreaSumMap extends NearestNeighborMap {
	public ByteAreaSumMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels) {
		// The weights are not divided: shrinking 3 pixels to 1 gives weights 1, 1, 1, so three
		// samples are added.
		super(srcWidth, srcHeight, dstWidth, dstHeight, AREA_SUM, null, 0);
	}
}
