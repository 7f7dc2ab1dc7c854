/*
 * The cubic with b = c = 1/3; the centre weight is (6 - 2/3) / 6 = 8/9, so it softens a little.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Mitchell-Netravali cubic kernel (B = C = 1/3). */
@AtalaInternal
public class MitchellFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 2.0;
	}

	public double filter(double t) {
		return cubic(t, 1.0 / 3, 1.0 / 3);
	}
}
