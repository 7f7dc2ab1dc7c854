package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Cubic convolution kernel with a = -1 (sharper than Catmull-Rom). */
@AtalaInternal
public class Cubic1Filter extends ResampleFilter {
	public double getFilterConstant() {
		return 2.0;
	}

	public double filter(double t) {
		// c = 1 here is the a = -1 named above.
		return cubic(t, 0, 1);
	}
}
