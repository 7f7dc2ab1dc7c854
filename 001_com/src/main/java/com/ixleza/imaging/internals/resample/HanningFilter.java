package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Sinc kernel under a Hanning window. */
@AtalaInternal
public class HanningFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 1.0;
	}

	public double filter(double t) {
		// a = 0.5 brings the window down to 0 at |t| = 1.
		return windowedSinc(t, 0.5);
	}
}
