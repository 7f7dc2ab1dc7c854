package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

/**
 * The PdfCodecCompression class controls how the PDF encoder compresses the
 * image data.  The compression type controls what algorithm the encoder will
 * use.  (See PdfCompressionType for more information on algorithms.)  You can
 * control how JPEG  compression is performed with JpegQuality, which must lie
 * between 1 and 100 and defaults to 80.  You can control how the JPEG2000
 * compression is performed with the Jpeg2000CompressionFactor property.
 *
 * @see PdfCompressionType
 * @see PdfImage
 * @see PdfEncoder
 */
public class PdfCodecCompression extends CodecCompression {
    private PdfCompressionType compressionType;
    private int jpegQuality;
    private double jpeg2000CompressionFactor;

    public PdfCodecCompression(PdfCompressionType compression) {
        setCompression(compression);
        setJpegQuality(80);
    }

    public PdfCodecCompression(PdfCompressionType compression, int jpegQuality) {
        this(compression);
        checkQuality(messages[0], jpegQuality);
        this.jpegQuality = jpegQuality;
    }

    public PdfCodecCompression(PdfCompressionType compression, double jpeg2000CompressionFactor) {
        this(compression);
        this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
    }

    private void checkQuality(String varname, int quality) {
        if (quality <= 0)
            throw new IllegalArgumentException(varname + messages[2]);
        if (quality > 100)
            throw new IllegalArgumentException(varname + messages[3]);
    }
    public final PdfCompressionType getCompression() {
        return compressionType;
    }
    public final void setCompression(PdfCompressionType value) {
        compressionType = value;
    }
    public final int getJpegQuality() {
        return jpegQuality;
    }
    public final void setJpegQuality(int value) {
        checkQuality(messages[1], value);
        jpegQuality = value;
    }
    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }
    public final void setJpeg2000CompressionFactor(double value) {
        jpeg2000CompressionFactor = value;
    }

private static final String[] messages;
// Decodes the obfuscated message strings.
static {
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int k = 0; k < encoded.length; k++) {
        char[] c = encoded[k].toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 45; break;
                case 1: key = 64; break;
                case 2: key = 54; break;
                case 3: key = 20; break;
                default: key = 18; break;
            }
            c[i] = (char)(c[i] ^ key);
        }
        decoded[k] = new String(c).intern();
    }
    messages = decoded;
}
}
