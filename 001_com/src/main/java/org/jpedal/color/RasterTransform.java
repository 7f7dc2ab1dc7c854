package org.jpedal.color;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * resizes rasters (nearest sample) into plain interleaved byte rasters
 */
public class RasterTransform {

    /** a newW x newH copy with the first bands of the raster; sizes of 0 or less keep the raster's own */
    public static Raster scaleRaster(final Raster ras, int newW, int newH, final int bands) {
        final int w = ras.getWidth(), h = ras.getHeight();
        if (newW <= 0 || newH <= 0) {
            newW = w;
            newH = h;
        }
        final WritableRaster out = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, newW, newH, bands, null);
        final int[] pixel = new int[ras.getNumBands()];
        for (int y = 0; y < newH; y++) {
            for (int x = 0; x < newW; x++) {
                // Nearest sample: halving 100 columns to 50 reads every second column.
                ras.getPixel(ras.getMinX() + x * w / newW, ras.getMinY() + y * h / newH, pixel);
                for (int b = 0; b < bands; b++) {
                    // If more bands are asked for than the source has, the extra bands repeat its
                    // last band.
                    out.setSample(x, y, b, pixel[Math.min(b, pixel.length - 1)]);
                }
            }
        }
        return out;
    }
}
