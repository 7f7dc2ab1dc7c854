/*
 * Drives each resampler the way the resample command does. A PixelWindow is placed at the source
 * rectangle's corner, and a resampler is built for the rectangle's size and the target size. A
 * FilterResampler runs its own processImage; every other resampler goes through
 * GenericResampler.genericResample. gradient and filled build inputs with known bytes, and row
 * reads scanline bytes back as unsigned ints. The tests pin exact values for several methods, for
 * 16-bit, palette and 1-bpp images, and for every registered filter kernel on a flat image.
 */
package com.ixleza.imaging.internals.resample;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/** The resamplers driven as ResampleCommand drives them, below its licence check. */
class ResampleTest {

  /** A 6 x 6 BGR image: blue 10 * x, green 10 * y, red 100. */
  private static AtalaImage gradient() {
    // Bytes are stored in B, G, R order, so blue is 10 * x, green 10 * y and red 100.
    AtalaImage image = new AtalaImage(6, 6, PixelFormat.PIXEL_24BPP_BGR);
    PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
    for (int y = 0; y < 6; y++) {
      byte[] row = a.getScanline(y);
      for (int x = 0; x < 6; x++) {
        row[3 * x] = (byte) (10 * x);
        row[3 * x + 1] = (byte) (10 * y);
        row[3 * x + 2] = 100;
      }
    }
    a.release();
    return image;
  }

  /**
   * rowBytes repeats cyclically over every byte of each scanline, starting afresh on each row.
   */
  private static AtalaImage filled(PixelFormat pf, int w, int h, int... rowBytes) {
    AtalaImage image = new AtalaImage(w, h, pf);
    PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
    for (int y = 0; y < h; y++) {
      byte[] row = a.getScanline(y);
      for (int i = 0; i < row.length; i++)
        row[i] = (byte) rowBytes[i % rowBytes.length];
    }
    a.release();
    return image;
  }

  /** As ResampleCommand.resampleGeneral / resampleIndexed: a window on the source rectangle, then genericResample. */
  private static AtalaImage resample(AtalaImage src, Rectangle rect, Dimension size,
      Function<Dimension, Resampler> make) {
    AtalaImage dst = src.getAllocatedCopy(size);
    // This gives whole bytes per pixel, with a floor of 1 for sub-byte formats: 3 for 24 bpp, 2
    // for 16 bpp and 1 for 8 bpp.
    int bpp = Math.max(1, PixelFormatUtilities.bitsPerPixel(src.getPixelFormat()) / 8);
    int channels = PixelFormatUtilities.channelsPerPixel(src.getPixelFormat());
    PixelAccessor in = src.getPixelMemory().acquirePixelAccessor();
    PixelAccessor out = dst.getPixelMemory().acquirePixelAccessor();
    PixelWindow window = new PixelWindow(in, rect.x, rect.y, bpp, channels, 16);
    // The factory gets the source rectangle's size, not the image's, so its map covers only the
    // rectangle that the window starts on.
    Resampler resampler = make.apply(rect.getSize());
    // FilterResampler runs itself over the window; the other resamplers are driven by
    // genericResample, which takes the target height before the width.
    if (resampler instanceof FilterResampler)
      ((FilterResampler) resampler).processImage(out, window, null, null);
    else
      GenericResampler.genericResample(size.height, size.width, resampler, window, out, bpp, channels, null, null);
    out.release();
    in.release();
    return dst;
  }

  private static int[] row(AtalaImage image, int y, int count) {
    PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
    byte[] row = a.getReadOnlyScanline(y);
    a.release();
    int[] values = new int[count];
    for (int i = 0; i < count; i++)
      values[i] = row[i] & 0xFF;
    return values;
  }

  @Test
  void resizesASourceRectangleWithEachMethod() {
    Rectangle rect = new Rectangle(2, 2, 4, 4); // blue 20..50, green 20..50
    AtalaImage src = gradient();

    AtalaImage nearest = resample(src, rect, new Dimension(2, 2),
        s -> new ByteNearestNeighborResampler(new NearestNeighborMap(s.width, s.height, 2, 2)));
    // Output pixel i takes rectangle column 2i + 1, so image columns 3 and 5 give blue 30 and 50,
    // and both take row 3, giving green 30.
    assertArrayEquals(new int[] {30, 30, 100, 50, 30, 100}, row(nearest, 0, 6));

    AtalaImage average = resample(src, rect, new Dimension(2, 2),
        s -> new ByteAreaAverageResampler(new ByteAreaAverageMap(s.width, s.height, 2, 2, 3)));
    // In output row 1, pixel 0 averages rectangle columns 0 and 1 (blue 20 and 30, giving 25) over
    // image rows 4 and 5 (green 40 and 50, giving 45); pixel 1 averages blue 40 and 50, giving 45.
    assertArrayEquals(new int[] {25, 45, 100, 45, 45, 100}, row(average, 1, 6));

    AtalaImage bilinear = resample(src, rect, new Dimension(8, 8),
        s -> new ByteBilinearResampler(new ByteBilinearMap(s.width, s.height, 8, 8, 3)));
    int[] top = row(bilinear, 0, 24);
    // Enlarging 4 to 8 keeps pixel 0 at the corner value 20, and pixel 1 rises by less than one
    // source step of 10, to 23.
    assertArrayEquals(new int[] {20, 20, 100, 23, 20, 100}, Arrays.copyOf(top, 6));
    // Index 21 is the blue byte of the eighth output pixel (7 * 3), which stays at the rectangle's
    // last blue, 50.
    assertEquals(50, top[21]); // the last column clamps to the edge

    // Each row of 4 pixels is 12 bytes and the 3-byte cycle divides it, so every pixel is B 40, G
    // 40, R 100.
    AtalaImage sum = resample(filled(PixelFormat.PIXEL_24BPP_BGR, 4, 4, 40, 40, 100), new Rectangle(0, 0, 4, 4),
        new Dimension(2, 2), s -> new ByteAreaSumResampler(new ByteAreaSumMap(s.width, s.height, 2, 2, 3, 3)));
    // Summing four pixels gives 160, 160 and 400, and red is clamped to 255.
    assertArrayEquals(new int[] {160, 160, 255}, row(sum, 0, 3)); // four pixels summed, clamped

    AtalaImage filtered = resample(src, rect, new Dimension(2, 2),
        s -> new FilterResampler(s.width, s.height, 2, 2, 3, 3,
            ResampleFilterRegistry.getFilter(ResampleMethod.TRIANGLE_FILTER), 1.0));
    assertEquals(26, row(filtered, 0, 1)[0]); // tent widened to 2: 1/8, 3/8, 3/8, 1/8 of 20, 20, 30, 40
  }

  @Test
  void resamplesMultiByteColourMappedAndBitonalImages() {
    // The 16-bit samples are little-endian: E8 03 is 1000 and B8 0B is 3000, and the zeros fill
    // the rest of the row.
    AtalaImage gray16 = filled(PixelFormat.PIXEL_16BPP_GRAYSCALE, 2, 1, 0xE8, 0x03, 0xB8, 0x0B, 0, 0, 0, 0);
    AtalaImage averaged = resample(gray16, new Rectangle(0, 0, 2, 1), new Dimension(1, 1),
        s -> new MultiByteAreaAverageResampler(new MultiByteAreaAverageMap(s.width, s.height, 1, 1, 2)));
    assertArrayEquals(new int[] {0xD0, 0x07}, row(averaged, 0, 2)); // (1000 + 3000) / 2 = 2000

    // The cycle 0, 255 makes pixel 0 index 0 and pixel 1 index 255. Blended colours are mapped
    // back to the nearest palette entry, so the output holds indexes.
    AtalaImage indexed = filled(PixelFormat.PIXEL_8BPP_INDEXED, 2, 1, 0, 255, 0, 0); // black, white
    AtalaImage mixed = resample(indexed, new Rectangle(0, 0, 2, 1), new Dimension(4, 1),
        s -> new ColormappedBilinearResampler(new BilinearMapColormapped(s.width, s.height, 4, 1, indexed.getPalette())));
    assertArrayEquals(new int[] {0, 64, 191, 255}, row(mixed, 0, 4)); // nearest entries of the gray ramp

    // 0x55 is 01010101, which sets pixels 9, 11, 13 and 15 of the 16.
    AtalaImage bits = filled(PixelFormat.PIXEL_1BPP_INDEXED, 16, 1, 0x00, 0x55, 0, 0); // odd bits set from 8 on
    AtalaImage halved = bits.getAllocatedCopy(new Dimension(4, 1));
    PixelAccessor in = bits.getPixelMemory().acquirePixelAccessor();
    PixelAccessor out = halved.getPixelMemory().acquirePixelAccessor();
    new BitonalResampler(16, 8, 0, 8, 1, 4, 1, in, out).mapItAll(null, null);
    out.release();
    in.release();
    // The four result pixels come from set source bits, so the high nibble of the first byte is
    // all ones and the low nibble is zero padding.
    assertEquals(0xF0, row(halved, 0, 1)[0]); // source bits 9, 11, 13, 15
  }

  @Test
  void everyFilterKernelIsRegisteredAndKeepsAFlatImageFlat() {
    AtalaImage flat = filled(PixelFormat.PIXEL_8BPP_GRAYSCALE, 8, 8, 77);
    int filters = 0;
    for (ResampleMethod method : ResampleMethod.values()) {
      // Every method that is not a filter function must be refused by the registry; such methods
      // are not counted.
      if (!method.isFilterFunction()) {
        assertThrows(IllegalArgumentException.class, () -> ResampleFilterRegistry.getFilter(method));
        continue;
      }
      filters++;
      ResampleFilter filter = ResampleFilterRegistry.getFilter(method);
      for (Dimension size : new Dimension[] {new Dimension(3, 3), new Dimension(13, 13)}) {
        // Resampling is done both down to 3 x 3 and up to 13 x 13, each time with the kernel's own
        // filter constant. A flat 77 must stay 77 on the last row, which holds only if every
        // kernel's weights sum to one.
        AtalaImage result = resample(flat, new Rectangle(0, 0, 8, 8), size,
            s -> new FilterResampler(8, 8, size.width, size.height, 1, 1, filter, filter.getFilterConstant()));
        int[] expected = new int[size.width];
        Arrays.fill(expected, 77);
        assertArrayEquals(expected, row(result, size.height - 1, size.width), method.toString());
      }
    }
    // Exactly 14 methods are filter functions, and each must have a registered kernel.
    assertEquals(14, filters);
  }
}
