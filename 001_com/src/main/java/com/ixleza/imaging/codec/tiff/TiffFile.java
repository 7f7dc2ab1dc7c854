package com.ixleza.imaging.codec.tiff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The pages of a TIFF, read and written through the JDK's TIFF plugin. Each page is saved
 * with the compression its fields name.
 */
public class TiffFile {
    private final List<TiffImage> images = new ArrayList<TiffImage>();

    public TiffFile() {
    }

    /** Adds the pages of the TIFF at the stream's current position, which is given back. */
    public void read(ImageInputStream stream) throws IOException {
        long pos = stream.getStreamPosition();
        // next() throws NoSuchElementException when no TIFF reader is registered.
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try {
            reader.setInput(stream);
            // True makes the reader scan the whole file to count the pages.
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++)
                images.add(new TiffImage(reader.readAll(i, null)));
        } finally {
            reader.dispose();
            // The position is restored even when reading fails.
            stream.seek(pos);
        }
    }

    public List<TiffImage> getImages() {
        return images;
    }

    public void save(ImageOutputStream stream) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            writer.setOutput(stream);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // Each page's compression comes from its own metadata.
            param.setCompressionMode(ImageWriteParam.MODE_COPY_FROM_METADATA);
            // Writing as a sequence puts every page in one TIFF.
            writer.prepareWriteSequence(null);
            for (TiffImage image : images)
                writer.writeToSequence(image.getImage(), param);
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
        stream.flush();
    }
}
