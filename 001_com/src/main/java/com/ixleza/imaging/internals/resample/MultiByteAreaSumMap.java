/*
 * Same area-sum weights as ByteAreaSumMap: each is an overlap length in source pixels, so sums can
 * pass 65535 and get clamped.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-sum weights for 16-bit channels. */
@AtalaInternal
public class MultiByteAreaSumMap extends ByteAreaSumMap {
	public MultiByteAreaSumMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel, channels);
	}
}
