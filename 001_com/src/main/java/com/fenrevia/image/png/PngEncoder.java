/*
 * Writes a BufferedImage as PNG through the first PNG writer ImageIO lists, with the compression
 * set explicitly from the compressed flag; the writer is disposed and the image stream closed even
 * when writing fails.
 */
package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as PNG through the JDK's PNG writer, with the strongest deflate level when compressed.
 */
public class PngEncoder {

    private boolean compressed;

    public void setCompressed(final boolean compressed) {
        this.compressed = compressed;
    }

    public void write(final BufferedImage image, final OutputStream out) throws IOException {
        final ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        final ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // In ImageIO a quality of 0 asks for the most compression and 1 for the least, so the flag
        // picks one end of the range.
        param.setCompressionQuality(compressed ? 0f : 1f);
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
    }
}
