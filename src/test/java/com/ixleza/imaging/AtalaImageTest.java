/*
 * Checks AtalaImage through pixel accessors, palette, resolution, conversion to and from
 * BufferedImage and pixel-format changes. Memory use reported by PixelMemoryTracker is compared
 * before and after, so every image made must be disposed and every accessor released or disposed.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemoryTracker;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class AtalaImageTest {

  @Test
  void indexedImageThroughItsAccessors() {
    long before = PixelMemoryTracker.getMemory().getMemoryInUse();
    AtalaImage image = new AtalaImage(10, 2, PixelFormat.PIXEL_4BPP_INDEXED);
    image.setResolution(new Dpi(300, 200, ResolutionUnit.DOTS_PER_INCH));
    image.getPalette().setEntry(3, new Color(255, 200, 0, 0));
    // Ten 4-bit pixels take 5 bytes, padded to 8; a 4-bit palette has 2^4 = 16 entries.
    assertEquals(8, image.getRowStride());
    assertEquals(16, image.getPalette().getColors());

    PixelAccessor writer = image.getPixelMemory().acquirePixelAccessor();
    writer.getScanline(1)[0] = 0x03; // second pixel of row 1 uses entry 3
    writer.dispose();

    PixelAccessor reader = image.getPixelMemory().acquirePixelAccessor();
    assertArrayEquals(new byte[] {3, 0, 0, 0, 0, 0, 0, 0}, reader.getReadOnlyScanline(1));
    reader.release();

    BufferedImage buffered = image.toBufferedImage();
    assertEquals(0xFFC80000, buffered.getRGB(1, 1));
    assertEquals(0xFF000000, buffered.getRGB(0, 1));

    AtalaImage bgr = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
    PixelAccessor bgrReader = bgr.getPixelMemory().acquirePixelAccessor();
    byte[] row = bgrReader.getReadOnlyScanline(1);
    // Pixel 1 of a 24-bit row is bytes 3..5 in blue, green, red order, so red 200 is the third
    // byte.
    assertArrayEquals(new byte[] {0, 0, (byte) 200}, new byte[] {row[3], row[4], row[5]});
    bgrReader.release();
    assertEquals(300, bgr.getResolution().getX());
    // Asking for the format the image already has is refused.
    assertThrows(IncompatiblePixelFormatException.class,
        () -> image.getChangedPixelFormat(PixelFormat.PIXEL_4BPP_INDEXED));

    image.dispose();
    bgr.dispose();
    assertEquals(before, PixelMemoryTracker.getMemory().getMemoryInUse());
  }

  @Test
  void convertsToAndFromBufferedImages() {
    BufferedImage drawn = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
    drawn.setRGB(0, 0, 0x80102030);
    drawn.setRGB(2, 1, 0xFFFFFFFF);
    AtalaImage bgra = AtalaImage.fromBufferedImage(drawn);
    assertEquals(PixelFormat.PIXEL_32BPP_BGRA, bgra.getPixelFormat());
    assertEquals(0x80102030, bgra.toBufferedImage().getRGB(0, 0));

    AtalaImage gray = bgra.getChangedPixelFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE);
    // Opaque white becomes the 16-bit maximum 0xFFFF in the gray image.
    assertEquals(0xFFFF, gray.toBufferedImage().getRaster().getSample(2, 1, 0));
    AtalaImage cmyk = bgra.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_CMYK);
    // The CMYK round trip keeps the colour but returns alpha as 0xFF.
    assertEquals(0xFF102030, cmyk.toBufferedImage().getRGB(0, 0));
    // reading a file or stream is behind the imaging licence (BmpCodecTest)
    for (AtalaImage i : new AtalaImage[] {bgra, gray, cmyk})
      i.dispose();
  }
}
