package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Box kernel: the nearest source pixel. */
@AtalaInternal
public class BoxFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 0.5;
	}

	public double filter(double t) {
		// The half-open range takes one pixel, not two, when a tie lands at 0.5.
		return t > -0.5 && t <= 0.5 ? 1 : 0;
	}
}
