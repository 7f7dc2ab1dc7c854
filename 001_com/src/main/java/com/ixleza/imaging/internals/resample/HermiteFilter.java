/*
 * Hermite weights 2t^3 - 3t^2 + 1 within one pixel; t = 0.5 gives 0.5.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Hermite cubic kernel. */
@AtalaInternal
public class HermiteFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 1.0;
	}

	public double filter(double t) {
		t = Math.abs(t);
		return t < 1 ? (2 * t - 3) * t * t + 1 : 0;
	}
}
