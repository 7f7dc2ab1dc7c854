/*
 * Checks the per-format facts in PixelFormatUtilities (bits, channels, colour kind, 4-byte row
 * padding, image size), the refusal of unknown formats and bad arguments, and CmykColor conversion
 * to and from RGB.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PixelFormatUtilitiesTest {

  @Test
  void pixelFormatFacts() {
    assertEquals(24, PixelFormatUtilities.bitsPerPixel(PixelFormat.PIXEL_24BPP_BGR));
    assertEquals(2, PixelFormatUtilities.channelsPerPixel(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA));
    assertEquals(16, PixelFormatUtilities.bitsPerChannel(PixelFormat.PIXEL_64BPP_BGRA));
    assertTrue(PixelFormatUtilities.isColorMapped(PixelFormat.PIXEL_4BPP_INDEXED));
    assertFalse(PixelFormatUtilities.isRGBColor(PixelFormat.PIXEL_32BPP_CMYK));
    // rows are padded to 4 bytes: 10 pixels of 1 bit take 2 bytes, padded to 4
    assertEquals(4, PixelFormatUtilities.rowStride(PixelFormat.PIXEL_1BPP_INDEXED, 10));
    // Ten 24-bit pixels take 30 bytes, padded to 32.
    assertEquals(32, PixelFormatUtilities.rowStride(PixelFormat.PIXEL_24BPP_BGR, 10));
    assertEquals(3, PixelFormatUtilities.paddedRowWidth(24, 1, 1));
    // Image size is row stride times rows: 32 x 7.
    assertEquals(32 * 7, PixelFormatUtilities.imageSize(PixelFormat.PIXEL_24BPP_BGR, 10, 7));
    assertEquals(PixelFormat.PIXEL_4BPP_INDEXED, PixelFormatUtilities.pixelFormatFromBitsPerPixel(4));
    // the names are blanked hidden strings
    assertEquals("", PixelFormatUtilities.getFriendlyName(PixelFormat.PIXEL_8BPP_GRAYSCALE));
  }

  @Test
  void unknownFormatsAreRefused() {
    assertThrows(IllegalArgumentException.class,
        () -> PixelFormatUtilities.bitsPerPixel(PixelFormat.PIXEL_UNKNOWN));
    assertThrows(IllegalArgumentException.class,
        () -> PixelFormatUtilities.pixelFormatFromBitsPerPixel(16));
    assertThrows(IllegalArgumentException.class,
        () -> PixelFormatUtilities.getFriendlyName(PixelFormat.PIXEL_8BPP_INDEXED));
    assertThrows(IllegalArgumentException.class, () -> PixelFormatUtilities.paddedRowWidth(8, 1, 0));
  }

  @Test
  void rgbAndCmykConvert() {
    // Pure red gives no cyan or black and full magenta and yellow, and converts back exactly.
    CmykColor red = new CmykColor(new Color(255, 0, 0));
    assertEquals(0, red.getC());
    assertEquals(255, red.getM());
    assertEquals(255, red.getY());
    assertEquals(0, red.getK());
    assertEquals(new Color(255, 0, 0), red.getRgb());

    CmykColor gray = new CmykColor(new Color(64, 64, 64));
    // Gray 64 gives black 255 - 64 = 191, and converts back to the same gray.
    assertEquals(191, gray.getK());
    assertEquals(new Color(64, 64, 64), gray.getRgb());
    // The packed int holds C, M, Y and K from the high byte down: 00 FF FF 00 is red's 0, 255,
    // 255, 0.
    assertEquals(new CmykColor(0x00FFFF00), red);
    assertThrows(IllegalArgumentException.class, () -> new CmykColor(256, 0, 0, 0));
  }
}
