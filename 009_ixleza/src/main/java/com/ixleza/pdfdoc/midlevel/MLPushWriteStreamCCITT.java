/*
 * Buffers packed 1-bit rows pushed between begin and end. At end it builds a binary image from
 * them, has the JDK TIFF writer encode it, cuts the single strip out of the TIFF bytes and pushes
 * that strip on. Width and height must be set before end, and rows must be packed as the binary
 * raster packs them, (width + 7) / 8 bytes per row.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * A push stage that CCITT Group 4 encodes 1-bpp rows, 1 bits as black (BlackIs1): the JDK's TIFF writer
 * writes them as one "CCITT T.6" strip, whose bytes are the CCITTFaxDecode (K -1) data.
 */
@AtalaInternal
public class MLPushWriteStreamCCITT extends PushStage {
    /**
     * Holds every pushed byte until onEnd; emptied by onBegin and onReset.
     */
    private final ByteArrayOutputStream rows = new ByteArrayOutputStream();
    private int width, height;

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    @Override
    protected int onPush(byte[] buf, int off, int len) {
        rows.write(buf, off, len);
        // Nothing goes on yet, because the encoded output exists only after all rows are in.
        return len;
    }

    @Override
    protected void onBegin() {
        rows.reset();
    }

    @Override
    protected long onEnd() {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
            byte[] bits = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            byte[] data = rows.toByteArray();
            // Copies only as many bytes as both hold. Short input leaves raster bytes at 0, which
            // the image shows as black, and extra input is dropped.
            for (int i = 0; i < Math.min(data.length, bits.length); i++)
                bits[i] = (byte) ~data[i]; // the image's 0 is black
            // Encodes to a whole TIFF file first, then keeps only its strip, the part the PDF
            // stream needs.
            byte[] strip = stripOf(tiff(image));
            getNext().push(strip, 0, strip.length);
            // Returns the size of the strip pushed; after a failure, 0 is returned and nothing is
            // pushed.
            return strip.length;
        } catch (IOException e) {
            PdfErrors.exception(e);
            return 0;
        }
    }

    private static byte[] tiff(BufferedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionType("CCITT T.6");
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
        // RowsPerStrip is set to the image height so that every row lands in the one strip stripOf
        // reads; a height of 100 gives one 100-row strip.
        TIFFTag rowsPerStrip = BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP);
        dir.addTIFFField(new TIFFField(rowsPerStrip, TIFFTag.TIFF_LONG, 1, new long[] { image.getHeight() }));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(image, null, dir.getAsMetadata()), param);
        writer.dispose();
        ios.close();
        return out.toByteArray();
    }

    // the bytes of the TIFF's single strip (StripOffsets 273, StripByteCounts 279)
    private static byte[] stripOf(byte[] tiff) {
        // The byte order comes from the TIFF header's first byte: 'I' means little-endian,
        // anything else is read as big-endian.
        ByteBuffer b = ByteBuffer.wrap(tiff).order(tiff[0] == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        // Bytes 4 to 7 of the header hold the offset of the first image file directory.
        int ifd = b.getInt(4), offset = 0, length = 0;
        // The directory starts with a 2-byte entry count, and each entry is 12 bytes: tag, type,
        // count and then a 4-byte value field.
        for (int i = 0, n = b.getShort(ifd) & 0xFFFF; i < n; i++) {
            int e = ifd + 2 + 12 * i, tag = b.getShort(e) & 0xFFFF, type = b.getShort(e + 2);
            // A SHORT value sits in the first two bytes of the value field; any other type is read
            // as a 4-byte integer.
            int value = type == TIFFTag.TIFF_SHORT ? b.getShort(e + 8) & 0xFFFF : b.getInt(e + 8);
            if (tag == BaselineTIFFTagSet.TAG_STRIP_OFFSETS)
                offset = value;
            else if (tag == BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS)
                length = value;
        }
        // If neither tag is found, the length stays 0 and an empty strip comes back.
        byte[] strip = new byte[length];
        System.arraycopy(tiff, offset, strip, 0, length);
        return strip;
    }

    @Override
    protected boolean onReset() {
        rows.reset();
        return true;
    }
}
