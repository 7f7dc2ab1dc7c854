/*
 * Sinc weights under a sinc three times wider; both are 0 at whole nonzero t, and all past 3.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Lanczos kernel with three lobes. */
@AtalaInternal
public class LanczosFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 3.0;
	}

	public double filter(double t) {
		return Math.abs(t) < 3 ? sinc(t) * sinc(t / 3) : 0;
	}
}
