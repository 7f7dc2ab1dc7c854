/*
 * Tent weights 1 - |t| within one pixel; a centre 0.25 from a pixel gives it 0.75 and its
 * neighbour 0.25.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** Triangle (tent) kernel: linear interpolation. */
@AtalaInternal
public class TriangleFilter extends ResampleFilter {
	public double getFilterConstant() {
		return 1.0;
	}

	public double filter(double t) {
		t = Math.abs(t);
		return t < 1 ? 1 - t : 0;
	}
}
