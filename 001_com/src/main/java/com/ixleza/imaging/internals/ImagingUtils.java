package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

import java.awt.Rectangle;
import java.awt.Shape;

/** Rectangle and pixel helpers shared by the image commands. */
@AtalaInternal
public final class ImagingUtils {
	private ImagingUtils() {
	}

	/** Makes the rectangle the part of the image it covers; an empty rectangle becomes the whole image. */
	public static void correctRect(AtalaImage image, Rectangle rect) {
		Rectangle bounds = new Rectangle(image.getSize());
		// Partly outside is clipped, and wholly outside gives an empty rectangle.
		rect.setBounds(rect.isEmpty() ? bounds : rect.intersection(bounds));
	}

	/**
	 * The continuous format that holds the colours of a pixel format: itself if continuous;
	 * for a colour-mapped one 8-bit gray when the palette is opaque gray, 32-bit BGRA when it
	 * has transparency, else 24-bit BGR.
	 */
	public static PixelFormat getContinuousFormat(PixelFormat pixelFormat, Palette palette) {
		if (PixelFormatUtilities.isContinuous(pixelFormat)) {
			return pixelFormat;
		}
		boolean gray = true;
		// Returns at the first entry that is not fully opaque.
		for (int i = 0; i < palette.getColors(); i++) {
			Color c = palette.getEntry(i);
			if (c.getA() != 255) {
				return PixelFormat.PIXEL_32BPP_BGRA;
			}
			gray &= c.getR() == c.getG() && c.getG() == c.getB();
		}
		return gray ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_24BPP_BGR;
	}

	/**
	 * Copies a width x height block of pixels from (fromX, fromY) of one image to (toX, toY) of
	 * another of the same pixel format; with a mask, only the pixels whose centres (in the
	 * target's coordinates) lie in it.
	 */
	public static void copyPixels(AtalaImage from, int fromX, int fromY, AtalaImage to, int toX, int toY,
			int width, int height, Shape mask) {
		int bits = PixelFormatUtilities.bitsPerPixel(from.getPixelFormat());
		// Both accessors are released in reverse order, even on failure.
		PixelAccessor source = from.getPixelMemory().acquirePixelAccessor();
		PixelAccessor target = to.getPixelMemory().acquirePixelAccessor();
		try {
			for (int y = 0; y < height; y++) {
				byte[] in = source.getReadOnlyScanline(fromY + y);
				byte[] out = target.getScanline(toY + y);
				for (int x = 0; x < width; x++) {
					// Pixel (3, 4) is tested at (3.5, 4.5).
					if (mask != null && !mask.contains(toX + x + 0.5, toY + y + 0.5)) {
						continue;
					}
					if (bits < 8) {
						// Sub-byte pixels are moved bit by bit, e.g. the 4-bit pixel 3 starts at
						// bit 12, the low nibble of byte 1.
						setBits(out, (toX + x) * bits, bits, getBits(in, (fromX + x) * bits, bits));
					} else {
						// At 24 bits, pixel 2 is the 3 bytes from offset 6.
						System.arraycopy(in, (fromX + x) * bits / 8, out, (toX + x) * bits / 8, bits / 8);
					}
				}
			}
		} finally {
			target.release();
			source.release();
		}
	}

	/**
	 * Inverts the pixels of the image inside the rectangle in place: the bits of an index, gray
	 * or colour value are flipped (v becomes max - v); alpha and unused bytes are kept.
	 */
	public static void invert(AtalaImage image, Rectangle rect) {
		// Clipped so that a rectangle reaching past the image stays inside its rows.
		Rectangle r = rect.intersection(new Rectangle(image.getSize()));
		PixelFormat pf = image.getPixelFormat();
		int bits = PixelFormatUtilities.bitsPerPixel(pf);
		// For sub-byte pixels the whole index; otherwise the channels other than alpha, e.g.
		// 32-bit BGRA gives (4 - 1) * 8 = 24 bits.
		int colorBits = bits < 8 ? bits : (PixelFormatUtilities.channelsPerPixel(pf)
				- (PixelFormatUtilities.hasAlpha(pf) ? 1 : 0)) * PixelFormatUtilities.bitsPerChannel(pf);
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		try {
			for (int y = r.y; y < r.y + r.height; y++) {
				byte[] row = accessor.getScanline(y);
				for (int x = r.x; x < r.x + r.width; x++) {
					if (bits < 8) {
						// setBits keeps only n bits of the complement, e.g. 4-bit 0x3 becomes 0xC.
						setBits(row, x * bits, bits, ~getBits(row, x * bits, bits));
					} else {
						// Only the leading colour bytes are flipped; the alpha byte after them is
						// kept.
						for (int i = x * bits / 8; i < (x * bits + colorBits) / 8; i++) {
							row[i] = (byte) ~row[i];
						}
					}
				}
			}
		} finally {
			accessor.release();
		}
	}

	/** The n bits (n = 1, 2 or 4, within one byte) starting at bit position bit, high bit first. */
	static int getBits(byte[] row, int bit, int n) {
		// Bit 12 with n = 4 is byte 1, shifted by 8 - 4 - 4 = 0, giving its low nibble.
		return (row[bit >> 3] >> (8 - n - (bit & 7))) & ((1 << n) - 1);
	}

	static void setBits(byte[] row, int bit, int n, int value) {
		// The same position as in getBits; the other bits of the byte are kept.
		int shift = 8 - n - (bit & 7);
		int mask = ((1 << n) - 1) << shift;
		row[bit >> 3] = (byte) ((row[bit >> 3] & ~mask) | ((value << shift) & mask));
	}
}
