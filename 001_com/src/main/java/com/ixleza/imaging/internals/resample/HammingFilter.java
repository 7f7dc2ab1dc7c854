package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Sinc kernel under a Hamming window. */
@AtalaInternal
public class HammingFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 1.0;
	}

	public double filter(double t) {
		// 0.54 leaves the window at 0.08 at |t| = 1, where sinc is 0 anyway.
		return windowedSinc(t, 0.54);
	}
}
