package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.products.AtalaInternal;

/**
 * Makes the destination rows from the source as its map says: each channel sample is the
 * weighted sum of the source samples, rounded and clamped. Samples are bytes, or 16-bit
 * little-endian values in the multi-byte forms; bytes past the channels (the unused byte of
 * 32-bit BGR) stay 0.
 */
@AtalaInternal
public abstract class Resampler {
	final NearestNeighborMap map;
	private final int sampleBytes;

	Resampler(NearestNeighborMap map, int sampleBytes) {
		this.map = map;
		this.sampleBytes = sampleBytes;
	}

	void resampleRow(int y, PixelWindow src, byte[] dst, int bytesPerPixel, int channels) {
		// For example, 4 bytes per pixel with 3 channels gives 3 samples. Only those are written;
		// other bytes of the pixel are left as they are in dst.
		int samples = samplesPerPixel(bytesPerPixel, channels);
		double[] sum = new double[map.dstWidth * samples];
		// Each source row is fetched once per destination row and then serves every column.
		for (int k = 0; k < map.yIndex[y].length; k++) {
			byte[] row = src.getRow(map.yIndex[y][k]);
			for (int x = 0; x < map.dstWidth; x++) {
				for (int j = 0; j < map.xIndex[x].length; j++) {
					// The weight is the product of the row and column weights.
					add(sum, x * samples, row, src.offset(map.xIndex[x][j]), map.yWeight[y][k] * map.xWeight[x][j]);
				}
			}
		}
		for (int x = 0; x < map.dstWidth; x++) {
			put(sum, x * samples, dst, x * bytesPerPixel);
		}
	}

	int samplesPerPixel(int bytesPerPixel, int channels) {
		return Math.min(channels, bytesPerPixel / sampleBytes);
	}

	void add(double[] sum, int at, byte[] row, int offset, double weight) {
		for (int s = 0; s < sum.length / map.dstWidth; s++) {
			int o = offset + s * sampleBytes;
			// Bytes 0x34, 0x12 give 0x1234.
			sum[at + s] += weight * (sampleBytes == 1 ? row[o] & 0xFF : (row[o] & 0xFF) | (row[o + 1] & 0xFF) << 8);
		}
	}

	void put(double[] sum, int at, byte[] dst, int offset) {
		int max = sampleBytes == 1 ? 0xFF : 0xFFFF;
		for (int s = 0; s < sum.length / map.dstWidth; s++) {
			// Negative kernel lobes can push a sum past either end, so 257.6 is stored as 255.
			int value = (int) Math.max(0, Math.min(max, Math.round(sum[at + s])));
			dst[offset + s * sampleBytes] = (byte) value;
			if (sampleBytes == 2) {
				dst[offset + s * 2 + 1] = (byte) (value >> 8);
			}
		}
	}
}
