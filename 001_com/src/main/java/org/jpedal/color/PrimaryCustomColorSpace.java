/*
 * Builds an RGB image straight from four-byte interleaved CMYK samples and sets imageChanged for
 * callers. Depth, decode, index data and the mask flag are all ignored.
 */
package org.jpedal.color;

import java.awt.image.BufferedImage;

import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.jpedal.objects.raw.PdfObject;

/**
 * reads 8 bit samples of a DeviceN space with a CMYK alternate as plain CMYK and converts them to RGB
 */
public class PrimaryCustomColorSpace extends PdfColorSpace {

    public PrimaryCustomColorSpace() {
        super(PDDeviceCMYK.INSTANCE);
    }

    @Override
    public BufferedImage createImage(final byte[] data, final int w, final int h, final float[] decode, final int depth,
                                     final byte[] indexData, final boolean isMask, final PdfObject image) {
        final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Pixel p reads bytes 4p to 4p+3, so data needs at least 4*w*h bytes; pixels fill rows
        // left to right, top to bottom.
        for (int i = 0, p = 0; p < w * h; p++, i += 4) {
            final int k = data[i + 3] & 255;
            // Each channel is 255 minus its ink plus black, floored at 0: C=100, K=50 gives red
            // 105; C=220, K=80 gives 0.
            final int r = 255 - Math.min(255, (data[i] & 255) + k);
            final int g = 255 - Math.min(255, (data[i + 1] & 255) + k);
            final int b = 255 - Math.min(255, (data[i + 2] & 255) + k);
            img.setRGB(p % w, p / w, (r << 16) | (g << 8) | b);
        }
        imageChanged = true;
        return img;
    }
}
