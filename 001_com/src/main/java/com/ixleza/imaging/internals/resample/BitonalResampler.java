/*
 * Scales a rectangle of a 1-bpp source into a destination by copying, for each destination bit,
 * the bit of its nearest source pixel. The map gives one source column and row per destination
 * column and row, and srcX and srcY shift them into the source image.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

/** Nearest-neighbour resampling of a 1-bpp image, bit by bit, from a source rectangle. */
@AtalaInternal
public class BitonalResampler {
	private final int srcX;
	private final int srcY;
	private final NearestNeighborMap map;
	private final PixelAccessor src;
	private final PixelAccessor dst;

	public BitonalResampler(int srcImageWidth, int srcX, int srcY, int srcWidth, int srcHeight, int dstWidth,
			int dstHeight, PixelAccessor src, PixelAccessor dst) {
		this.srcX = srcX;
		this.srcY = srcY;
		this.map = new NearestNeighborMap(srcWidth, srcHeight, dstWidth, dstHeight);
		this.src = src;
		this.dst = dst;
	}

	public void mapItAll(ProgressEventHandler progress, ImageCommand command) {
		int lastRow = -1;
		byte[] in = null;
		for (int y = 0; y < map.dstHeight; y++) {
			// When enlarging, neighbouring destination rows map to the same source row, so the
			// source row is read again only when it changes.
			if (map.yIndex[y][0] != lastRow) {
				lastRow = map.yIndex[y][0];
				in = src.getReadOnlyScanline(srcY + lastRow);
			}
			byte[] out = dst.getScanline(y);
			for (int x = 0; x < map.dstWidth; x++) {
				int bit = srcX + map.xIndex[x][0];
				// Bits run from the high end of each byte: destination x = 10 is byte 1 with mask
				// 0x80 >> 2 = 0x20.
				int mask = 0x80 >> (x & 7);
				out[x >> 3] = (byte) (((in[bit >> 3] << (bit & 7)) & 0x80) != 0 ? out[x >> 3] | mask : out[x >> 3] & ~mask);
			}
		}
	}
}
