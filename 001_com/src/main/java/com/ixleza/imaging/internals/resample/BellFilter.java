/*
 * Quadratic kernel reaching 1.5 source pixels each way from the centre.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Bell kernel: the quadratic B-spline. */
@AtalaInternal
public class BellFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 1.5;
	}

	public double filter(double t) {
		t = Math.abs(t);
		// The two pieces meet at t = 0.5: 0.75 - 0.25 = 0.5 and 0.5 * 1 * 1 = 0.5.
		return t < 0.5 ? 0.75 - t * t : t < 1.5 ? 0.5 * (t - 1.5) * (t - 1.5) : 0;
	}
}
