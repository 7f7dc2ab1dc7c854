/*
 * Passes its sizes to ByteAreaAverageMap, so the weights are the same; reading two-byte samples is
 * left to the resampler.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Area-average weights for 16-bit channels. */
@AtalaInternal
public class MultiByteAreaAverageMap extends ByteAreaAverageMap {
	public MultiByteAreaAverageMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel);
	}
}
