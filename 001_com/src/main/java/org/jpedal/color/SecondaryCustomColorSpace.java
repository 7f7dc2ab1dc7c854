/*
 * Packs three-byte interleaved RGB samples straight into an RGB image and sets imageChanged for
 * callers. Depth, decode, index data and the mask flag are all ignored.
 */
package org.jpedal.color;

import java.awt.image.BufferedImage;

import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.jpedal.objects.raw.PdfObject;

/**
 * reads 8 bit samples of a DeviceN space with an RGB alternate as plain RGB
 */
public class SecondaryCustomColorSpace extends PdfColorSpace {

    public SecondaryCustomColorSpace() {
        super(PDDeviceRGB.INSTANCE);
    }

    @Override
    public BufferedImage createImage(final byte[] data, final int w, final int h, final float[] decode, final int depth,
                                     final byte[] indexData, final boolean isMask, final PdfObject image) {
        final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0, p = 0; p < w * h; p++, i += 3) {
            // Pixel p takes bytes 3p to 3p+2, so data needs 3*w*h bytes; bytes 10, 20, 30 become
            // 0x0A141E.
            img.setRGB(p % w, p / w, ((data[i] & 255) << 16) | ((data[i + 1] & 255) << 8) | (data[i + 2] & 255));
        }
        imageChanged = true;
        return img;
    }
}
