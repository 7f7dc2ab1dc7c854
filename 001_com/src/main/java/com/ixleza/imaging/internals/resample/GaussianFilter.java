/*
 * Gaussian weights exp(-2 t^2) times sqrt(2 / pi); at t = 1.25, the filter constant, they are
 * about 0.035, not 0.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Gaussian kernel. */
@AtalaInternal
public class GaussianFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 1.25;
	}

	public double filter(double t) {
		return Math.exp(-2 * t * t) * Math.sqrt(2 / Math.PI);
	}
}
