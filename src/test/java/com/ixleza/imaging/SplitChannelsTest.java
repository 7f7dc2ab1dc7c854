/*
 * Checks that AtalaImage.splitChannels returns one slot per channel of the source format, fills
 * only the requested slots with 8-bit gray planes, and refuses indexed images.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class SplitChannelsTest {
  /**
   * Copies the first n bytes of row 0 and releases the accessor so the image is not left locked.
   */
  private static byte[] firstBytes(AtalaImage image, int n) {
    PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
    byte[] row = java.util.Arrays.copyOf(a.getReadOnlyScanline(0), n);
    a.release();
    return row;
  }

  @Test
  void planesSitAtTheirChannelNumber() {
    AtalaImage bgra = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_BGRA);
    PixelAccessor a = bgra.getPixelMemory().acquirePixelAccessor();
    // Two BGRA pixels: bytes 1..4 and 5..8, so the fourth channel (alpha) holds 4 and 8.
    System.arraycopy(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 0, a.getScanline(0), 0, 8);
    a.release();
    AtalaImage[] alpha = bgra.splitChannels(EnumSet.of(Channels.CHANNEL_4));
    // Four slots for four channels; slots not asked for are null.
    assertEquals(4, alpha.length);
    assertNull(alpha[0]);
    assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, alpha[3].getPixelFormat());
    assertArrayEquals(new byte[] {4, 8}, firstBytes(alpha[3], 2));

    AtalaImage grayAlpha = new AtalaImage(1, 1, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA);
    a = grayAlpha.getPixelMemory().acquirePixelAccessor();
    // Byte 1 of a gray-alpha pixel is its alpha, which comes out as plane 1.
    a.getScanline(0)[1] = 9;
    a.release();
    AtalaImage[] planes = grayAlpha.splitChannels(Channels.ALL_CHANNELS);
    assertEquals(2, planes.length);
    assertArrayEquals(new byte[] {9}, firstBytes(planes[1], 1));

    assertThrows(IncompatiblePixelFormatException.class,
        () -> new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_INDEXED).splitChannels(Channels.ALL_CHANNELS));
  }
}
