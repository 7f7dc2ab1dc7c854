/*
 * Tests the pixel work of region overlay, crop and invert directly on images built through pixel
 * accessors. gray makes a uniformly filled 8-bit image, and row reads one scanline back. Each
 * accessor is acquired and released around a single fill or read. The crop steps follow the
 * command: correctRect clips the rectangle, getAllocatedCopy makes an image of that size, and
 * copyPixels fills it.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.internals.ImagingUtils;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import org.junit.jupiter.api.Test;

/** The work of a region of interest, CropCommand and InvertCommand below their licence check. */
class RegionCropInvertTest {

  /**
   * Writes value into every byte of every scanline through one accessor, and releases it before
   * returning the image.
   */
  private static AtalaImage gray(int w, int h, int value) {
    AtalaImage image = new AtalaImage(w, h, PixelFormat.PIXEL_8BPP_GRAYSCALE);
    PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
    for (int y = 0; y < h; y++)
      java.util.Arrays.fill(a.getScanline(y), (byte) value);
    a.release();
    return image;
  }

  private static byte[] row(AtalaImage image, int y) {
    PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
    byte[] row = a.getReadOnlyScanline(y);
    a.release();
    return row;
  }

  @Test
  void processedRegionIsOverlaidOnlyInsideItsShape() {
    // as ImageCommand.apply does for a round region: the processed crop goes back at the region's corner
    AtalaImage source = gray(8, 8, 0);
    AtalaImage processed = gray(4, 4, 200);
    RegionOfInterest roi = new RegionOfInterest(new Ellipse2D.Double(2, 2, 4, 4));
    // An ellipse at (2, 2) of size 4 x 4 has bounds equal to its frame, so the overlay covers rows
    // and columns 2 to 5.
    assertEquals(new Rectangle(2, 2, 4, 4), roi.getRegion().getBounds());
    roi.overlayRegion(source, processed, new Point(2, 2));
    // Row 2 is the top edge of the circle: only columns 3 and 4 fall inside it there, while row 3
    // below widens to columns 2 to 5.
    assertArrayEquals(new byte[] {0, 0, 0, (byte) 200, (byte) 200, 0, 0, 0}, row(source, 2));
    assertArrayEquals(new byte[] {0, 0, (byte) 200, (byte) 200, (byte) 200, (byte) 200, 0, 0}, row(source, 3));
    // Row 6 lies outside the region's bounds, so the source keeps its 0.
    assertEquals(0, row(source, 6)[3]);
  }

  @Test
  void cropCopiesAClippedRectangleOfPackedPixels() {
    // CropCommand's rectangle is corrected to the image, then copied into an image of its size
    AtalaImage nibbles = new AtalaImage(6, 2, PixelFormat.PIXEL_4BPP_INDEXED);
    // At 4 bpp each byte holds two pixels, high nibble first, so bytes 01 23 45 make row 1 the
    // pixels 0, 1, 2, 3, 4, 5.
    PixelAccessor a = nibbles.getPixelMemory().acquirePixelAccessor();
    byte[] r1 = a.getScanline(1);
    r1[0] = 0x01;
    r1[1] = 0x23;
    r1[2] = 0x45;
    a.release();
    Rectangle rect = new Rectangle(3, 1, 10, 10);
    // Clipping to the 6 x 2 image leaves width 6 - 3 = 3 and height 2 - 1 = 1.
    ImagingUtils.correctRect(nibbles, rect);
    assertEquals(new Rectangle(3, 1, 3, 1), rect);
    AtalaImage crop = nibbles.getAllocatedCopy(rect.getSize());
    // Pixels 3, 4 and 5 start mid-byte in the source but land at x = 0, so they repack as 0x34 and
    // then 0x5 in the high nibble of the next byte.
    ImagingUtils.copyPixels(nibbles, rect.x, rect.y, crop, 0, 0, rect.width, rect.height, null);
    assertArrayEquals(new byte[] {0x34, 0x50}, java.util.Arrays.copyOf(row(crop, 0), 2));

    Rectangle empty = new Rectangle(0, 0, 0, 0);
    // An empty rectangle is widened to the whole image, not left empty.
    ImagingUtils.correctRect(nibbles, empty);
    assertEquals(new Rectangle(0, 0, 6, 2), empty);
  }

  @Test
  void invertFlipsColourInsideTheRegionAndKeepsAlpha() {
    AtalaImage bgra = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_BGRA);
    PixelAccessor a = bgra.getPixelMemory().acquirePixelAccessor();
    System.arraycopy(new byte[] {10, 20, 30, 40, 50, 60, 70, 80}, 0, a.getScanline(0), 0, 8);
    a.release();
    // Clipping leaves only pixel 1. Its B, G and R bytes 50, 60, 70 become 255 minus each, giving
    // 205, 195, 185, while alpha 80 and pixel 0 stay as they were.
    ImagingUtils.invert(bgra, new Rectangle(1, 0, 5, 5)); // reaches past the image
    assertArrayEquals(new byte[] {10, 20, 30, 40, (byte) 205, (byte) 195, (byte) 185, 80}, row(bgra, 0));

    AtalaImage bits = new AtalaImage(8, 1, PixelFormat.PIXEL_1BPP_INDEXED);
    ImagingUtils.invert(bits, new Rectangle(0, 0, 8, 1));
    // The first call sets all eight bits of the new image; this one clears pixels 2 to 4, the bits
    // 0b00111000 counted from the high bit.
    ImagingUtils.invert(bits, new Rectangle(2, 0, 3, 1));
    assertEquals((byte) 0b11000111, row(bits, 0)[0]);
  }
}
