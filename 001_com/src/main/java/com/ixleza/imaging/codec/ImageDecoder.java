package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

/** Reads one image format from a stream. */
public abstract class ImageDecoder {
    public ImageDecoder() {
    }

    /** Whether the stream, from its current position, holds this format; the position is kept. */
    public abstract boolean isValidFormat(ImageInputStream stream) throws IOException;

    public abstract ImageInfo getImageInfo(ImageInputStream stream) throws IOException;

    public abstract AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler)
            throws IOException;

    /** The next count bytes (-1 past the end); the stream's position is kept. */
    static int[] peek(ImageInputStream stream, int count) throws IOException {
        // Bytes past the end come back as -1, so a short stream fails the callers' signature
        // checks instead of throwing.
        long pos = stream.getStreamPosition();
        int[] bytes = new int[count];
        for (int i = 0; i < count; i++)
            bytes[i] = stream.read();
        // Seeking back keeps format detection from consuming the bytes it looked at.
        stream.seek(pos);
        return bytes;
    }

    /** Frame frameIndex of the image; a single-frame format has frame 0 only. */
    public AtalaImage read(ImageInputStream stream, int frameIndex, ProgressEventHandler progressHandler)
            throws IOException {
        // Formats with several frames override this, as TiffDecoder does.
        if (frameIndex != 0)
            throw new IndexOutOfBoundsException("frame " + frameIndex);
        return read(stream, progressHandler);
    }

    /**
     * One frame as the JDK reader of the format reads it, from the stream's current position,
     * with the resolution of its standard metadata (96 dpi when it gives none).
     */
    static AtalaImage readImage(ImageInputStream stream, String format, int frame) throws IOException {
        // next() throws NoSuchElementException if the JDK has no reader registered for the format
        // name.
        ImageReader reader = ImageIO.getImageReadersByFormatName(format).next();
        try {
            reader.setInput(stream);
            AtalaImage image = AtalaImage.fromBufferedImage(reader.read(frame));
            image.setResolution(resolutionOf(standardTree(reader.getImageMetadata(frame))));
            return image;
        } finally {
            // Runs even when reading fails, so the reader is always released.
            reader.dispose();
        }
    }

    /**
     * The facts of one frame as the JDK reader of the format gives them: the pixel format it
     * would be read into, and the resolution of its standard metadata (96 dpi when it gives
     * none). The stream's position is kept.
     */
    static ImageInfo readImageInfo(ImageInputStream stream, String format, int frame) throws IOException {
        // Saved here and restored in the finally block, so the position comes back even when the
        // reader throws.
        long pos = stream.getStreamPosition();
        ImageReader reader = ImageIO.getImageReadersByFormatName(format).next();
        try {
            reader.setInput(stream);
            return readImageInfo(reader, frame);
        } finally {
            reader.dispose();
            stream.seek(pos);
        }
    }

    private static ImageInfo readImageInfo(ImageReader reader, int frame) throws IOException {
        IIOMetadataNode root = standardTree(reader.getImageMetadata(frame));
        // Null when no Java image type can represent the raw data, which is the case for CMYK and
        // YCCK JPEGs.
        ImageTypeSpecifier type = reader.getRawImageType(frame);
        PixelFormat pf;
        int depth;
        if (type == null) {
            // the JDK has no Java type for CMYK and YCCK JPEG data
            NodeList channels = root.getElementsByTagName("NumChannels");
            // Without a NumChannels element, three channels are assumed. That gives 24-bit BGR.
            int n = channels.getLength() == 0 ? 3
                    : Integer.parseInt(((IIOMetadataNode) channels.item(0)).getAttribute("value"));
            // Any count other than 4 or 1 is treated as three-channel BGR.
            pf = n == 4 ? PixelFormat.PIXEL_32BPP_CMYK
                    : n == 1 ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_24BPP_BGR;
            // 8 bits per channel, e.g. 4 channels give a depth of 32.
            depth = 8 * n;
        } else {
            ColorModel cm = type.getColorModel();
            depth = cm.getPixelSize();
            // A depth of 2 maps to 4bpp indexed. Depths from 5 up all map to 8bpp indexed.
            if (cm instanceof IndexColorModel)
                pf = depth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                        : depth <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
            else if (cm.getColorSpace().getType() == ColorSpace.TYPE_GRAY)
                pf = cm.hasAlpha() ? PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA
                        : depth > 8 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
            else if (cm.getColorSpace().getType() == ColorSpace.TYPE_CMYK)
                pf = PixelFormat.PIXEL_32BPP_CMYK;
            else
                pf = cm.hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
        }
        // getNumImages(true) may have to read through the whole stream to count the frames.
        return new ImageInfo(new Dimension(reader.getWidth(frame), reader.getHeight(frame)), depth,
                resolutionOf(root), pf, reader.getNumImages(true));
    }

    private static IIOMetadataNode standardTree(IIOMetadata metadata) {
        // An empty node has no pixel-size elements, so missing metadata falls back to 96 dpi.
        return metadata != null && metadata.isStandardMetadataFormatSupported()
                ? (IIOMetadataNode) metadata.getAsTree("javax_imageio_1.0") : new IIOMetadataNode();
    }

    private static Dpi resolutionOf(IIOMetadataNode root) {
        double x = dpiOf(root.getElementsByTagName("HorizontalPixelSize"));
        double y = dpiOf(root.getElementsByTagName("VerticalPixelSize"));
        // Both axes must be positive. If either is missing or zero, both become 96, even when the
        // other was known.
        return x > 0 && y > 0 ? new Dpi(x, y, ResolutionUnit.DOTS_PER_INCH)
                : new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    }

    // the standard metadata gives millimetres per pixel
    private static double dpiOf(NodeList nodes) {
        if (nodes.getLength() == 0)
            return 0;
        double mm = Double.parseDouble(((IIOMetadataNode) nodes.item(0)).getAttribute("value"));
        // 25.4 mm per inch gives 254 / mm in tenths of a dpi; rounding and dividing by 10 keeps
        // one decimal. For example, 0.2646 mm gives 959.94, which rounds to 960 and yields 96.0.
        return mm > 0 ? Math.round(254.0 / mm) / 10.0 : 0;
    }
}
