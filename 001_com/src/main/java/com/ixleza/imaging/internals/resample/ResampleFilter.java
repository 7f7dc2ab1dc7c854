package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/** A resampling kernel: a weight for each distance from the centre, in source pixels. */
@AtalaInternal
public abstract class ResampleFilter {
	/** The half-width of the kernel: past it the weight is 0. */
	public abstract double getFilterConstant();

	public abstract double filter(double t);

	static double sinc(double t) {
		t *= Math.PI;
		// At 0 the limit 1 is returned in place of 0/0.
		return t == 0 ? 1 : Math.sin(t) / t;
	}

	/** Sinc on [-1, 1] under the raised-cosine window a + (1 - a) cos(pi t). */
	static double windowedSinc(double t, double a) {
		// The window spans one sinc lobe, and the result is 0 from |t| = 1 on.
		return Math.abs(t) < 1 ? sinc(t) * (a + (1 - a) * Math.cos(Math.PI * t)) : 0;
	}

	/** The Mitchell-Netravali cubic with parameters b and c (support 2). */
	static double cubic(double t, double b, double c) {
		t = Math.abs(t);
		if (t < 1) {
			// Gives (6 - 2b)/6 at t = 0. Both pieces give b/6 at t = 1, so the curve is
			// continuous.
			return ((12 - 9 * b - 6 * c) * t * t * t + (-18 + 12 * b + 6 * c) * t * t + (6 - 2 * b)) / 6;
		}
		if (t < 2) {
			return ((-b - 6 * c) * t * t * t + (6 * b + 30 * c) * t * t + (-12 * b - 48 * c) * t + (8 * b + 24 * c)) / 6;
		}
		return 0;
	}
}
