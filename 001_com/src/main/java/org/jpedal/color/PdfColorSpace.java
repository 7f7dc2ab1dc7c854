package org.jpedal.color;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceN;
import org.apache.pdfbox.pdmodel.graphics.color.PDIndexed;
import org.apache.pdfbox.pdmodel.graphics.color.PDSeparation;
import org.jpedal.objects.raw.PdfObject;

/**
 * a PDF colour space that turns raw image samples into an RGB image
 */
public class PdfColorSpace {

    /** ids of the colour spaces the image decoder converts in its own way */
    static final int DEVICEN = 1247168582, DEVICECMYK = 1785221209, DEVICERGB = 1498837125;

    final PDColorSpace colorSpace;

    /** set when the samples had to be converted into another form */
    boolean imageChanged;

    private boolean current;

    public PdfColorSpace(final PDColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    /**
     * The three named spaces get fixed ids. Any other space maps to the hash of its name, so equal
     * names give equal ids.
     */
    private static int idOf(final PDColorSpace cs) {
        switch (cs.getName()) {
            case "DeviceN":
                return DEVICEN;
            case "DeviceCMYK":
                return DEVICECMYK;
            case "DeviceRGB":
                return DEVICERGB;
            default:
                return cs.getName().hashCode();
        }
    }

    public int getId() {
        return idOf(colorSpace);
    }

    /** id of the alternate space of a DeviceN or Separation space, -1 for others */
    public int getAlternateId() {
        PDColorSpace alternate = null;
        if (colorSpace instanceof PDDeviceN) {
            try {
                alternate = ((PDDeviceN) colorSpace).getAlternateColorSpace();
            } catch (final IOException e) {
                // A DeviceN whose alternate cannot be read also gives -1.
                return -1;
            }
        } else if (colorSpace instanceof PDSeparation) {
            alternate = ((PDSeparation) colorSpace).getAlternateColorSpace();
        }
        return alternate == null ? -1 : idOf(alternate);
    }

    /**
     * turns samples of the given bit depth into an image; a decode array running from high to low
     * inverts them, and a mask paints black where its samples are 0 and leaves the rest clear
     */
    public BufferedImage createImage(final byte[] data, final int w, final int h, final float[] decode, final int depth,
                                     final byte[] indexData, final boolean isMask, final PdfObject image) throws IOException {
        // A mask always has one component, whatever the space.
        final int comps = isMask ? 1 : colorSpace.getNumberOfComponents();
        final boolean indexed = colorSpace instanceof PDIndexed;
        // Only the first pair of the decode array is looked at.
        final boolean inverted = decode != null && decode.length > 1 && decode[0] > decode[1];
        final WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, w, h, comps, null);
        // Rows are padded to whole bytes. With w 3, one component and depth 1 a row holds 3 bits,
        // padded to 8, so each row starts on a new byte.
        final int max = (1 << depth) - 1, rowBits = (w * comps * depth + 7) / 8 * 8;
        final int[] samples = new int[w * comps];
        for (int y = 0; y < h; y++) {
            for (int i = 0; i < samples.length; i++) {
                final int bit = y * rowBits + i * depth;
                // 16 bit samples are big-endian. Depths below 8 are read from the high bits of
                // each byte first.
                int v = depth == 16 ? (data[bit / 8] & 255) << 8 | data[bit / 8 + 1] & 255
                        : depth == 8 ? data[bit / 8] & 255 : (data[bit / 8] >> (8 - depth - bit % 8)) & max;
                // Indexed samples are palette positions, so they are never inverted or stretched.
                if (inverted && !indexed) {
                    v = max - v;
                }
                // Other depths are stretched to 0 to 255. A 4 bit sample of 15 becomes 255, and 8
                // becomes 136.
                samples[i] = indexed || depth == 8 ? v : v * 255 / max;
            }
            raster.setPixels(0, y, w, 1, samples);
        }
        if (isMask) {
            final BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    mask.setRGB(x, y, raster.getSample(x, y, 0) == 0 ? 0xff000000 : 0);
                }
            }
            return mask;
        }
        return colorSpace.toRGBImage(raster);
    }

    public boolean isImageChanged() {
        return imageChanged;
    }

    public void setCurrent(final boolean current) {
        this.current = current;
    }
}
