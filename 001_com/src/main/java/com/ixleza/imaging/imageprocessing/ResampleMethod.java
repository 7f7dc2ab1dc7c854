package com.ixleza.imaging.imageprocessing;

/** How ResampleCommand makes the new pixels; the *_FILTER methods use ResampleFilterRegistry. */
public enum ResampleMethod {
	DEFAULT,
	NEAREST_NEIGHBOR,
	BILINEAR,
	AREA_AVERAGE,
	AREA_SUM,
	BELL_FILTER,
	BOX_FILTER,
	BSPLINE_FILTER,
	CATROM_FILTER,
	CUBIC1_FILTER,
	CUBIC2_FILTER,
	GAUSSIAN_FILTER,
	HAMMING_FILTER,
	HANNING_FILTER,
	HERMINTE_FILTER,
	LANCZOS_FILTER,
	MITCHELL_FILTER,
	SINC_FILTER,
	TRIANGLE_FILTER;

	public boolean isFilterFunction() {
		// Relies on every *_FILTER constant following BELL_FILTER; other methods must be declared
		// before it.
		return compareTo(BELL_FILTER) >= 0;
	}
}
