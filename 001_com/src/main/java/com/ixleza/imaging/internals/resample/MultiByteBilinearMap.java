/*
 * Same two-tap bilinear weights as ByteBilinearMap; a position's weights do not depend on how many
 * bytes a sample has.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Bilinear weights for 16-bit channels. */
@AtalaInternal
public class MultiByteBilinearMap extends ByteBilinearMap {
	public MultiByteBilinearMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel);
	}
}
