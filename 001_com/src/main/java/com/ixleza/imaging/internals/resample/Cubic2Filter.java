/*
 * The cubic with b = 0, c = 0.75: weight 1 at the centre and 0 at t = 1 and beyond 2.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Cubic convolution kernel with a = -0.75. */
@AtalaInternal
public class Cubic2Filter extends ResampleFilter {
	public double getFilterConstant() {
		return 2.0;
	}

	public double filter(double t) {
		return cubic(t, 0, 0.75);
	}
}
