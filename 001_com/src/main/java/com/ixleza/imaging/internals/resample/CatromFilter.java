/*
 * The cubic with b = 0, c = 0.5: weight 1 at t = 0 and 0 at t = 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Catmull-Rom cubic kernel. */
@AtalaInternal
public class CatromFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 2.0;
	}

	public double filter(double t) {
		return cubic(t, 0, 0.5);
	}
}
