package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Sinc kernel cut off at four lobes. */
@AtalaInternal
public class SincFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 4.0;
	}

	public double filter(double t) {
		return Math.abs(t) < 4 ? sinc(t) : 0;
	}
}
