package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-average weights: the share of the destination pixel that each source pixel covers. */
@AtalaInternal
public class ByteAreaAverageMap extends NearestNeighborMap {
	public ByteAreaAverageMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		// The weights are divided by the scale, so each destination pixel's weights add up to 1.
		super(srcWidth, srcHeight, dstWidth, dstHeight, AREA_AVERAGE, null, 0);
	}
}
