/*
 * Builds multi-page TIFFs with the JDK's ImageIO TIFF writer and reads them into TiffFile. The
 * page list is then reordered or merged, the file saved, and the result read back with ImageIO to
 * describe each page. Pages are told apart by width: odd widths are bilevel pages compressed as
 * CCITT T.6, and even widths are RGB pages compressed with Deflate. A describe string such as
 * "33:CCITT T.6 20:Deflate" therefore shows both the page order and that each page kept its
 * compression through TiffFile.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

/** The TIFF model under the licensed TiffDocument. */
class TiffFileTest {

    /**
     * Each page is 8 pixels high and has a filled rectangle of width / 2 by 4 in its top-left
     * corner; for width 11 that is 5 by 4.
     */
    private static BufferedImage page(int type, int width) {
        BufferedImage img = new BufferedImage(width, 8, type);
        img.getGraphics().fillRect(0, 0, width / 2, 4);
        return img;
    }

    /** A TIFF whose pages are told apart by their widths; the 1-bpp page is Group 4. */
    private static byte[] tiff(int... widths) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(ios);
            // prepareWriteSequence must precede writeToSequence, and endWriteSequence completes
            // the file. All of it happens inside the try, so the stream is closed before
            // toByteArray reads the buffer.
            writer.prepareWriteSequence(null);
            for (int w : widths) {
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                // The JDK writer accepts CCITT T.6 only for bilevel images, which is why odd
                // widths also get TYPE_BYTE_BINARY on the next line.
                param.setCompressionType(w % 2 == 1 ? "CCITT T.6" : "Deflate");
                writer.writeToSequence(new IIOImage(page(w % 2 == 1 ? BufferedImage.TYPE_BYTE_BINARY
                        : BufferedImage.TYPE_INT_RGB, w), null, null), param);
            }
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }

    private static ImageInputStream in(byte[] data) {
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Closing the MemoryCacheImageOutputStream flushes its cache into the ByteArrayOutputStream,
     * so the bytes are taken only after the try block.
     */
    private static byte[] save(TiffFile file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = new MemoryCacheImageOutputStream(out)) {
            file.save(ios);
        }
        return out.toByteArray();
    }

    /** The widths of the pages, and the TIFF compression code of each. */
    private static String describe(byte[] data) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(in(data));
        StringBuilder sb = new StringBuilder();
        // getNumImages(true) lets the reader scan the whole file to count its pages.
        for (int i = 0; i < reader.getNumImages(true); i++) {
            // The standard metadata tree names each page's compression in the value attribute of
            // its CompressionTypeName node.
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_1.0");
            String compression = ((IIOMetadataNode) root.getElementsByTagName("CompressionTypeName").item(0))
                    .getAttribute("value");
            sb.append(reader.getWidth(i)).append(':').append(compression).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void loadsReordersSavesAndCombinesMultiPageTiffs() throws IOException {
        // TiffDocument.save behind its licence check: pages copied from the read files, in order
        TiffFile file = new TiffFile();
        file.read(in(tiff(11, 20, 33)));
        // The reversal works on the list getImages returns, and the saved order shows that this
        // list is what save writes.
        Collections.reverse(file.getImages());
        assertEquals("33:CCITT T.6 20:Deflate 11:CCITT T.6", describe(save(file)));

        TiffFile second = new TiffFile();
        second.read(in(tiff(40, 51)));
        TiffFile combined = new TiffFile();
        // After the reversal the list is 33, 20, 11, so index 2 is the width-11 CCITT page.
        combined.getImages().add(file.getImages().get(2));
        combined.getImages().addAll(second.getImages());
        assertEquals("11:CCITT T.6 40:Deflate 51:CCITT T.6", describe(save(combined)));
    }
}
