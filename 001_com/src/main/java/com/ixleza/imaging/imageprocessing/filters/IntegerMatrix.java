package com.ixleza.imaging.imageprocessing.filters;

/** A rectangular matrix of integers, such as a morphological mask. */
public class IntegerMatrix {
	private final int[][] values;

	/** values[row][column]; every row has the same length. */
	public IntegerMatrix(int[][] values) {
		this.values = new int[values.length][];
		for (int row = 0; row < values.length; row++) {
			// Every row is compared with the first; an empty array gives a 0 x 0 matrix.
			if (values[row].length != values[0].length) {
				throw new IllegalArgumentException("The rows of a matrix must have the same length.");
			}
			// Rows are copied, so later changes by the caller do not reach the matrix.
			this.values[row] = values[row].clone();
		}
	}

	public int getRows() {
		return values.length;
	}

	public int getColumns() {
		return values.length == 0 ? 0 : values[0].length;
	}

	public int getValue(int row, int column) {
		return values[row][column];
	}
}
