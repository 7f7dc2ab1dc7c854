/*
 * Runs the hit-or-miss operation on small 1-bpp pages the way the document command does. A
 * MatrixRec is built for the foreground and for the background matrix, and both are handed to
 * MorphoHelpers.hitOrMiss with a PixelWindow on the source and an accessor on the destination. In
 * these pages a 1 bit is white and a 0 bit is black, with pixel 0 in the high bit of each byte. A
 * black output pixel marks a place where both matrices matched.
 */
package com.ixleza.imaging.internals;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers.MatrixRec;
import com.ixleza.imaging.memory.PixelAccessor;

import org.junit.jupiter.api.Test;

/** DocumentHitOrMissCommand's work below its licence check. */
class MorphoHelpersTest {

  /** Runs hit-or-miss over the image the way DocumentHitOrMissCommand.performActualCommand does. */
  private static AtalaImage hitOrMiss(AtalaImage src, IntegerMatrix fg, IntegerMatrix bg) {
    MorphoHelpers helper = new MorphoHelpers();
    // MatrixRec is an inner class, so it needs the helper instance. Its centre is at columns / 2
    // and rows / 2, which is (1, 1) for a 3 x 3 matrix.
    MatrixRec hit = helper.new MatrixRec(fg, fg.getColumns(), fg.getRows(), fg.getColumns() / 2, fg.getRows() / 2);
    MatrixRec miss = helper.new MatrixRec(bg, bg.getColumns(), bg.getRows(), bg.getColumns() / 2, bg.getRows() / 2);
    // The destination has the source's size and format, and hitOrMiss writes every pixel of it
    // through the out accessor.
    AtalaImage dst = new AtalaImage(src.getWidth(), src.getHeight(), src.getPixelFormat());
    PixelAccessor in = src.getPixelMemory().acquirePixelAccessor();
    PixelAccessor out = dst.getPixelMemory().acquirePixelAccessor();
    MorphoHelpers.hitOrMiss(hit, miss, new PixelWindow(in, 0, 0, 1, 1, hit.ny + 1), out,
        src.getWidth(), src.getHeight(), null, null);
    out.release();
    in.release();
    return dst;
  }

  @Test
  void hitOrMissFindsIsolatedBlackPixels() {
    // white page (1 bits) with a lone black dot at (2, 2), a black pair at (5, 2)-(6, 2), a dot on the edge at (0, 4)
    AtalaImage page = new AtalaImage(8, 5, PixelFormat.PIXEL_1BPP_INDEXED);
    PixelAccessor a = page.getPixelMemory().acquirePixelAccessor();
    for (int y = 0; y < 5; y++)
      a.getScanline(y)[0] = (byte) (y == 2 ? 0b11011001 : y == 4 ? 0b01111111 : 0xFF);
    a.release();

    // The centre matrix requires the pixel itself to be black, and the ring requires all eight
    // neighbours to be white.
    IntegerMatrix centre = new IntegerMatrix(new int[][] {{0, 0, 0}, {0, 1, 0}, {0, 0, 0}});
    IntegerMatrix ring = new IntegerMatrix(new int[][] {{1, 1, 1}, {1, 0, 1}, {1, 1, 1}});
    AtalaImage found = hitOrMiss(page, centre, ring);

    PixelAccessor r = found.getPixelMemory().acquirePixelAccessor();
    // Each page is 8 pixels wide, so the first byte of each row holds the whole result. Row 2
    // keeps only x = 2 black, 0b11011111, because the pair at 5 and 6 each has a black neighbour
    // in its ring.
    byte[] rows = new byte[5];
    for (int y = 0; y < 5; y++)
      rows[y] = r.getReadOnlyScanline(y)[0];
    r.release();
    // only the lone dots are left black: outside the page counts as white
    assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0b11011111, (byte) 0xFF, 0b01111111}, rows);
  }

  @Test
  void masksAreCheckedAndReadAsTheCommandSizesThem() {
    // checkMask throws for a null matrix with the message it is given, and returns a non-null
    // matrix itself.
    assertEquals("no mask", assertThrows(IllegalArgumentException.class,
        () -> MorphoHelpers.checkMask(null, "no mask")).getMessage());
    IntegerMatrix mask = new IntegerMatrix(new int[][] {{1, 0, 0}});
    assertSame(mask, MorphoHelpers.checkMask(mask, "no mask"));
    // Rows of unequal length are refused when the matrix is built.
    assertThrows(IllegalArgumentException.class, () -> new IntegerMatrix(new int[][] {{1}, {1, 2}}));

    // one matrix row of three (nx = 1 row, ny = 3 columns) runs down the image: (0, -1) must be black
    AtalaImage page = new AtalaImage(8, 3, PixelFormat.PIXEL_1BPP_INDEXED);
    PixelAccessor a = page.getPixelMemory().acquirePixelAccessor();
    // Only pixel 0 of row 0 is black; the rest of this page is white.
    a.getScanline(0)[0] = (byte) 0b01111111;
    a.getScanline(1)[0] = (byte) 0xFF;
    a.getScanline(2)[0] = (byte) 0xFF;
    a.release();
    // An all-zero miss matrix sets no background condition, so only the single 1 entry decides the
    // match.
    AtalaImage found = hitOrMiss(page, mask, new IntegerMatrix(new int[][] {{0, 0, 0}}));
    PixelAccessor r = found.getPixelMemory().acquirePixelAccessor();
    // Pixel 0 of row 1 has the black pixel directly above it, so it alone turns black. Row 0 has
    // only the outside of the page above it, which counts as white, so it does not match.
    assertEquals(0b01111111, r.getReadOnlyScanline(1)[0]);
    r.release();
  }
}
