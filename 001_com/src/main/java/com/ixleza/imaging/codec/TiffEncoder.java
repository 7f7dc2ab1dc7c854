/*
 * Encodes an AtalaImage as a single TIFF image. save passes the current compression to the static
 * write. write converts the image to a BufferedImage, sets up the JDK TIFF writer's parameters and
 * metadata, adds the image's resolution as millimetres per pixel, and writes at the stream's
 * current position. It returns how far the stream advanced.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/** Writes an image as a one-page TIFF through the JDK's TIFF writer, with its resolution. */
public class TiffEncoder extends ImageEncoder {
    /**
     * The formats getSupportedPixelFormats reports; that method returns this static array itself,
     * not a copy.
     */
    private static final PixelFormat[] supportedFormats = {
        PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED, PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_16BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGRA, PixelFormat.PIXEL_32BPP_CMYK, PixelFormat.PIXEL_48BPP_BGR,
        PixelFormat.PIXEL_64BPP_BGRA
    };

    /**
     * Used by every save until setCompression replaces it.
     */
    private TiffCompression compression = TiffCompression.DEFLATE;

    public TiffEncoder() {
        super();
        ImagingProduct.checkLicense();
    }

    /** Group 4 takes 1-bpp images only. */
    public void setCompression(TiffCompression compression) {
        // Stored as given; it takes effect at the next save, where its type name is handed to the
        // TIFF writer.
        this.compression = compression;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }

    @Override
    public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progressHandler)
            throws IOException {
        return write(stream, image, compression);
    }

    static int write(ImageOutputStream stream, AtalaImage image, TiffCompression compression) throws IOException {
        // Taken before anything is written so the returned count covers only this image.
        long fp = stream.getStreamPosition();
        BufferedImage pixels = image.toBufferedImage();
        // Takes the first registered TIFF writer; Iterator.next throws NoSuchElementException if
        // there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            ImageWriteParam param = writer.getDefaultWriteParam();
            // setCompressionType is accepted only after the mode is MODE_EXPLICIT.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression.getTypeName());
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(pixels), param);
            IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
            dimension.appendChild(pixelSize("HorizontalPixelSize", image.getResolution().getX()));
            dimension.appendChild(pixelSize("VerticalPixelSize", image.getResolution().getY()));
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dimension);
            // Merging the standard-format tree adds the two pixel sizes to the writer's default
            // metadata for this image type and compression.
            metadata.mergeTree("javax_imageio_1.0", root);
            writer.setOutput(stream);
            writer.write(null, new IIOImage(pixels, null, metadata), param);
        } finally {
            // Released even when writing throws.
            writer.dispose();
        }
        stream.flush();
        return (int) (stream.getStreamPosition() - fp);
    }

    // millimetres per pixel
    private static IIOMetadataNode pixelSize(String name, double dpi) {
        IIOMetadataNode node = new IIOMetadataNode(name);
        // Converts dots per inch to millimetres per pixel: 300 dpi gives 25.4 / 300, about 0.0847.
        node.setAttribute("value", Double.toString(25.4 / dpi));
        return node;
    }
}
