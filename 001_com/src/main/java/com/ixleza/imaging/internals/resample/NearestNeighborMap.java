package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * For each destination column and row, the source columns and rows it is made from and their
 * weights. Nearest neighbour takes one source pixel; the subclasses and FilterResampler weigh
 * several.
 */
@AtalaInternal
public class NearestNeighborMap {
	static final int NEAREST = 0;
	static final int BILINEAR = 1;
	static final int AREA_AVERAGE = 2;
	static final int AREA_SUM = 3;
	static final int FILTER = 4;

	final int dstWidth;
	final int dstHeight;
	final int[][] xIndex;
	final double[][] xWeight;
	final int[][] yIndex;
	final double[][] yWeight;

	public NearestNeighborMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		this(srcWidth, srcHeight, dstWidth, dstHeight, NEAREST, null, 0);
	}

	NearestNeighborMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int kind, ResampleFilter filter,
			double support) {
		this.dstWidth = dstWidth;
		this.dstHeight = dstHeight;
		xIndex = new int[dstWidth][];
		xWeight = new double[dstWidth][];
		yIndex = new int[dstHeight][];
		yWeight = new double[dstHeight][];
		for (int d = 0; d < dstWidth; d++) {
			axis(srcWidth, dstWidth, d, kind, filter, support, xIndex, xWeight);
		}
		for (int d = 0; d < dstHeight; d++) {
			axis(srcHeight, dstHeight, d, kind, filter, support, yIndex, yWeight);
		}
	}

	private static void axis(int srcLength, int dstLength, int d, int kind, ResampleFilter filter,
			double support, int[][] index, double[][] weight) {
		// For example, 100 source pixels to 40 gives a scale of 2.5.
		double scale = (double) srcLength / dstLength; // source pixels per destination pixel
		// Pixel centres lie at half-integers: d = 0 with scale 2.5 maps to centre 0.75.
		double centre = (d + 0.5) * scale - 0.5;
		int first;
		int last;
		switch (kind) {
		case NEAREST:
			// For d = 0 with scale 2.5 this picks (int) 1.25 = 1. The min keeps the last pixel in
			// range.
			index[d] = new int[] {Math.min(srcLength - 1, (int) ((d + 0.5) * scale))};
			weight[d] = new double[] {1};
			return;
		case BILINEAR:
			// Clamped so edge pixels stay in range. Centre 0.75 gives i = 0 with weights 0.25 and
			// 0.75. At the last pixel the second weight is 0.
			double p = Math.max(0, Math.min(srcLength - 1, centre));
			int i = (int) p;
			index[d] = new int[] {i, Math.min(i + 1, srcLength - 1)};
			weight[d] = new double[] {1 - (p - i), p - i};
			return;
		case AREA_AVERAGE:
		case AREA_SUM:
			// the overlap of [d, d + 1) scaled onto the source with each source pixel
			double low = d * scale;
			double high = (d + 1) * scale;
			first = (int) low;
			// For d = 0 with scale 2.5 this covers pixels 0 to 2 with overlaps 1, 1 and 0.5. The
			// average divides these to 0.4, 0.4 and 0.2.
			last = Math.min(srcLength, (int) Math.ceil(high)) - 1;
			index[d] = new int[last - first + 1];
			weight[d] = new double[last - first + 1];
			for (int k = 0; k <= last - first; k++) {
				index[d][k] = first + k;
				weight[d][k] = (Math.min(high, first + k + 1) - Math.max(low, first + k))
						/ (kind == AREA_AVERAGE ? scale : 1);
			}
			return;
		default:
			// the kernel (support: its half-width) is widened by the scale when shrinking;
			// its weights are made to add up to 1
			double stretch = Math.max(1, scale);
			double reach = support * stretch;
			// Support 0 at a non-integer centre makes first greater than last, so the arrays are
			// empty and the sum is 0.
			first = (int) Math.ceil(centre - reach);
			last = (int) Math.floor(centre + reach);
			index[d] = new int[last - first + 1];
			weight[d] = new double[last - first + 1];
			double sum = 0;
			for (int k = 0; k <= last - first; k++) {
				// Positions past the edges repeat the edge pixel.
				index[d][k] = Math.max(0, Math.min(srcLength - 1, first + k));
				weight[d][k] = filter.filter((first + k - centre) / stretch);
				sum += weight[d][k];
			}
			// When the weights add up to 0, nearest is used, so nothing is divided by zero.
			if (sum == 0) {
				axis(srcLength, dstLength, d, NEAREST, null, 0, index, weight);
				return;
			}
			for (int k = 0; k < weight[d].length; k++) {
				weight[d][k] /= sum;
			}
		}
	}
}
