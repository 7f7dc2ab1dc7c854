package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

/**
 * Provides basic static image information such as size, pixelFormat, etc.
 */
public class ImageInfo {
    private Dimension size;
    private int colorDepth;
    private PixelFormat pixelFormat;
    private Dpi resolution;
    private int frameCount;

    // message bundle for com.ixleza.imaging.codec.ImageInfo, stored XOR-encoded
    private static final String[] messages = {decode(""), decode(""), decode(""), decode(""), decode("")};

    // XOR-decodes a message with a repeating five-value mask
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ImageInfo(Dimension size, int colorDepth, Dpi resolution,
        PixelFormat pixelFormat)
    {
        this(size, colorDepth, resolution, pixelFormat, 1);
    }

    public ImageInfo(Dimension size, int colorDepth, Dpi resolution,
        PixelFormat pixelFormat, int frameCount) {
        super();
        ImagingProduct.checkLicense();
        this.size = size;
        this.colorDepth = colorDepth;
        this.resolution = resolution;
        this.pixelFormat = pixelFormat;
        this.frameCount = frameCount;
    }

    /**
     * Gets the target image size.
     */
    public final Dimension getSize() {
        return size;
    }
    /**
    * Gets the resolution of the target image.
    * @return the resolution of the target image.
    */
    public final Dpi getResolution() {
        return resolution;
    }
    /**
    * Gets the PixelFormat of the target image.
    * @return the PixelFormat of the target image.
    */
    public final PixelFormat getPixelFormat() {
        return pixelFormat;
    }
    /**
     * Gets the frame count of the target image
     * @return Frame count of the target image
     */
    public final int getFrameCount() {
        return frameCount;
    }

    public final int getColorDepth() {
        return colorDepth;
    }
    /**
     * returns a string representation of this object.
     */
    @Override
    public String toString() {
        return messages[4] + pixelFormat.toString() 
                + messages[2] + size.toString() + messages[1] + resolution.toString() + messages[3] + frameCount + messages[0];
    }
}
