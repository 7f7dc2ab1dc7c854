/*
 * Parses and builds the BMP file header, an info header of 40 bytes or more, and the palette. The
 * stream constructor reads them little-endian and leaves the fields at zero when the info header
 * is shorter than 40 bytes. The image constructor derives an uncompressed header, which toStream
 * writes with its palette so pixel rows can follow at dataOffset. isValid and convertToPixelFormat
 * judge the fields, and BmpReader uses the getters to find and decode the rows.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The file header and BITMAPINFOHEADER of a BMP image, with its palette. A negative height
 * means the rows are stored top-down; the resolution is in pixels per metre.
 */
public class BmpHeader {
    /**
     * Byte counts of the two headers; 14 + 40 = 54 is the data offset when there is no palette.
     */
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    private int signature;
    private long dataOffset;
    private int headerSize;
    private int width;
    private int height;
    private int planes;
    private int bitDepth;
    private int compressionCode;
    private int imageSize;
    private int xResolution;
    private int yResolution;
    private byte[] paletteData = new byte[0];

    /** Reads the header and palette from the stream's current position. */
    BmpHeader(ImageInputStream stream) throws IOException {
        // BMP fields are little-endian whatever the stream's order; the finally block restores the
        // caller's order even when reading fails.
        ByteOrder order = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            signature = stream.readUnsignedShort();
            // The file size and the two reserved shorts are read as two ints and dropped.
            stream.readInt();
            stream.readInt();
            dataOffset = stream.readUnsignedInt();
            headerSize = stream.readInt();
            // A shorter header leaves width and the rest at zero, so isValid rejects it.
            if (headerSize < INFO_HEADER_SIZE)
                return;
            width = stream.readInt();
            height = stream.readInt();
            planes = stream.readUnsignedShort();
            bitDepth = stream.readUnsignedShort();
            compressionCode = stream.readInt();
            imageSize = stream.readInt();
            xResolution = stream.readInt();
            yResolution = stream.readInt();
            int colorsUsed = stream.readInt();
            stream.readInt();
            // the rest of a longer header, and the three colour masks of BI_BITFIELDS
            stream.skipBytes(headerSize - INFO_HEADER_SIZE
                    + (compressionCode == 3 && headerSize == INFO_HEADER_SIZE ? 12 : 0));
            if (bitDepth <= 8 && bitDepth > 0) {
                // A count of 0, a negative count, or one of at least 2^bitDepth means a full
                // palette. At 8 bits, a count of 0 reads 256 entries (1024 bytes) and a count of
                // 16 reads 64 bytes.
                int colors = colorsUsed > 0 && colorsUsed < (1 << bitDepth) ? colorsUsed : 1 << bitDepth;
                paletteData = new byte[colors * 4];
                stream.readFully(paletteData);
            }
        } finally {
            stream.setByteOrder(order);
        }
    }

    /** A header for writing the image uncompressed, bottom-up. */
    public BmpHeader(AtalaImage image) {
        PixelFormat pf = image.getPixelFormat();
        // 0x4D42 puts 'B' (0x42) then 'M' (0x4D) in the file once written little-endian.
        signature = 0x4D42;
        headerSize = INFO_HEADER_SIZE;
        width = image.getWidth();
        // A positive height, with compressionCode left at 0, means bottom-up uncompressed rows.
        height = image.getHeight();
        planes = 1;
        bitDepth = PixelFormatUtilities.bitsPerPixel(pf);
        imageSize = PixelFormatUtilities.rowStride(bitDepth, width) * height;
        // Dots per inch divided by 0.0254 metres per inch gives pixels per metre: 96 dpi is
        // 3779.5, rounded to 3780.
        xResolution = (int) Math.round(image.getResolution().getX() / 0.0254);
        yResolution = (int) Math.round(image.getResolution().getY() / 0.0254);
        if (PixelFormatUtilities.isColorMapped(pf)) {
            paletteData = new byte[image.getPalette().getColors() * 4];
            for (int i = 0; i < image.getPalette().getColors(); i++)
                putEntry(i, image.getPalette().getEntry(i));
        } else if (pf == PixelFormat.PIXEL_8BPP_GRAYSCALE) {
            // Gray pixels are written as 8-bit indices into a 256-entry ramp, so index i shows
            // gray level i.
            paletteData = new byte[256 * 4];
            for (int i = 0; i < 256; i++)
                putEntry(i, new Color(i, i, i));
        }
        // Pixels start right after both headers and the palette: an 8-bit gray image gets 54 +
        // 1024 = 1078.
        dataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteData.length;
    }

    /**
     * The fourth, reserved byte of each entry keeps the array's initial 0.
     */
    private void putEntry(int index, Color c) {
        paletteData[index * 4] = (byte) c.getB();
        paletteData[index * 4 + 1] = (byte) c.getG();
        paletteData[index * 4 + 2] = (byte) c.getR();
    }

    public void toStream(ImageOutputStream stream) throws IOException {
        ByteOrder order = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            stream.writeShort(signature);
            // The file size written is dataOffset plus imageSize.
            stream.writeInt((int) dataOffset + imageSize);
            stream.writeInt(0);
            stream.writeInt((int) dataOffset);
            stream.writeInt(headerSize);
            stream.writeInt(width);
            stream.writeInt(height);
            stream.writeShort(planes);
            stream.writeShort(bitDepth);
            stream.writeInt(compressionCode);
            stream.writeInt(imageSize);
            stream.writeInt(xResolution);
            stream.writeInt(yResolution);
            // Colours used is the palette's entry count, and 0 important colours follows; the
            // palette goes straight after this 40-byte header.
            stream.writeInt(paletteData.length / 4);
            stream.writeInt(0);
            stream.write(paletteData);
        } finally {
            stream.setByteOrder(order);
        }
    }

    /** 'BM', a known header, one plane, and a compression that fits the bit depth. */
    public boolean isValid() {
        // A zero height is rejected, but a negative one passes since it marks top-down rows.
        if (signature != 0x4D42 || headerSize < INFO_HEADER_SIZE || width <= 0 || height == 0
                || planes != 1)
            return false;
        // RLE4 only with 4 bits, RLE8 only with 8, bit fields only with 32; 1, 16 and 24 bits must
        // be uncompressed.
        switch (bitDepth) {
            case 1:
            case 16:
            case 24:
                return compressionCode == 0;
            case 4:
                return compressionCode == 0 || compressionCode == 2;
            case 8:
                return compressionCode == 0 || compressionCode == 1;
            case 32:
                return compressionCode == 0 || compressionCode == 3;
            default:
                return false;
        }
    }

    public PixelFormat convertToPixelFormat() {
        switch (bitDepth) {
            case 1:
                return PixelFormat.PIXEL_1BPP_INDEXED;
            case 4:
                return PixelFormat.PIXEL_4BPP_INDEXED;
            case 8:
                return PixelFormat.PIXEL_8BPP_INDEXED;
            // 16-bit pixels are reported as 24-bit BGR, and 32-bit ones as BGR without alpha.
            case 16:
            case 24:
                return PixelFormat.PIXEL_24BPP_BGR;
            case 32:
                return PixelFormat.PIXEL_32BPP_BGR;
            default:
                return PixelFormat.PIXEL_UNKNOWN;
        }
    }

    /**
     * Counted from the start of the file header, not of the stream.
     */
    long getDataOffset() {
        return dataOffset;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    /** 0 none, 1 RLE8, 2 RLE4, 3 bit fields. */
    public int getCompressionCode() {
        return compressionCode;
    }

    /** A BITMAPINFOHEADER carries no gamma. */
    public double getGamma() {
        return 1.0;
    }

    public int getXResolution() {
        return xResolution;
    }

    public int getYResolution() {
        return yResolution;
    }

    /** B, G, R and a reserved byte per entry. */
    public byte[] getPaletteData() {
        return paletteData;
    }
}
