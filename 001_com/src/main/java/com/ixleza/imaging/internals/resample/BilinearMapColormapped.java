package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.products.AtalaInternal;

/** Bilinear weights for an 8-bit indexed image, with the palette its indices name. */
@AtalaInternal
public class BilinearMapColormapped extends ByteBilinearMap {
	final Palette palette;

	public BilinearMapColormapped(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Palette palette) {
		super(srcWidth, srcHeight, dstWidth, dstHeight, 1);
		// One byte per pixel holds a palette index.
		this.palette = palette;
	}
}
