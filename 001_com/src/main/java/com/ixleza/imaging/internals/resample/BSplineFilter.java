/*
 * The cubic with b = 1, c = 0; its centre weight is (6 - 2) / 6 = 2/3, under 1, so it smooths.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Cubic B-spline kernel: smooth, not interpolating. */
@AtalaInternal
public class BSplineFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 2.0;
	}

	public double filter(double t) {
		return cubic(t, 1, 0);
	}
}
