/*
 * Wraps one image headed for a PDF, which comes from one of three sources: an image already in
 * memory, a byte range of an image input stream with its format given up front, or a file path
 * read only when needed. getBitmap checks the sources in a fixed order (stream, then in-memory
 * image, then file) and builds a PdfImage from the first one present. The JPEG 2000 factor and
 * JPEG quality are copied into the PdfImage when it is built, so set them before calling
 * getBitmap. Loading from the path fills the image field and replaces width, height and
 * resolution, and clearImage and clearPath free that image and the file afterwards.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.imaging.codec.pdf.ImageCompression;
import com.ixleza.imaging.codec.pdf.PdfImage;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * A container for carrying image data.  It has a constructor to make doing
 * the processing as lazy as possible.
 */
public class PdfImageTicket {

    /**
     * Set by all three constructors, from the caller's PdfImageCompressionType, so a null type
     * fails with a NullPointerException before any other field is set.
     */
    ImageCompression    compressionType;
    ImageInputStream    inputStream;
    AtalaImage          image;
    String              filePath;
    /**
     * Used only by the stream constructor, together with streamLength, bitsPerComponent and
     * colorSpace; the other constructors leave them at zero or null.
     */
    long                streamOffset;
    long                streamLength;
    int                 width;
    int                 height;
    int                 bitsPerComponent;
    ColorSpaceType      colorSpace;

    /**
     * Each constructor builds a new Dpi from the source's X, Y and units, so the ticket does not
     * hold the caller's Dpi object.
     */
    Dpi                 resolution;

    /**
     * Stays 0.0 until set; each build call passes the current value to the PdfImage.
     */
    private double      jpeg2000Factor;
    /**
     * Stays 0 until setJpegQuality is called, and that 0 is what the build methods pass on; the
     * setter itself accepts only 1 to 100.
     */
    private int         jpegQuality;

    // Message texts are stored scrambled and unscrambled once at class load.
    private static final String[] strings = {
        unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble("")
    };

    /**
     * Each character is XORed with one of five fixed keys chosen by its index modulo 5, and the
     * result is interned.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The width, height and resolution come from the image itself, so later getters report the
     * image's own values.
     */
    public PdfImageTicket(AtalaImage image, PdfImageCompressionType compressionType)
    {
        if (image == null) {
            throw new IllegalArgumentException(strings[1]);
        }

        this.compressionType = compressionType.toMLBitmapCompressionType();
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();

        Dpi sourceRez = image.getResolution();
        resolution = new Dpi(sourceRez.getX(), sourceRez.getY(), sourceRez.getUnits());
    }

    /**
     * The stream is not read here; the offset, length, size, bit depth and color space are stored
     * as given and handed to PdfImage later.
     */
    public PdfImageTicket(ImageInputStream inputStream, long streamOffset, long streamLength,
                          int width, int height, int bitsPerComponent, PdfColorSpace colorSpace,
                          PdfImageCompressionType compressionType, Dpi resolution) {
        if (inputStream == null) {
            throw new IllegalArgumentException(strings[4]);
        }

        this.inputStream = inputStream;
        this.streamOffset = streamOffset;
        this.streamLength = streamLength;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace.toMLColorSpace();
        this.compressionType = compressionType.toMLBitmapCompressionType();
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
    }


    /**
     * The width, height and resolution given here are provisional: getBitmap replaces them with
     * the decoded file's values when it loads the file.
     */
    public PdfImageTicket(String filePath, PdfImageCompressionType compressionType,
                          int width, int height, Dpi resolution)
    {
        if (filePath == null) {
            throw new IllegalArgumentException(strings[0]);
        }

        this.filePath = filePath;
        this.compressionType = compressionType.toMLBitmapCompressionType();
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
        this.width = width;
        this.height = height;
    }

    /**
     * Builds the PdfImage for whichever image source this ticket holds.
     */
    @AtalaInternal
    public PdfImage getBitmap() throws IOException {
        //return what data we have
        if (inputStream != null) {
            // The stream source wins even when an image or path is also set, so a stream ticket is
            // never decoded here.
            return buildStreamBitmap();
        }

        if (image != null) {
            return buildImageBitmap();
        }

        if (filePath != null) {
            // The stream is declared outside the try so the finally block can close it, whether
            // decoding succeeds or throws.
            FileImageInputStream iis = null;

            try {
                File imgFile = new File(filePath);
                iis = new FileImageInputStream(imgFile);

                // The decoded image is kept in the field, so a later getBitmap takes the in-memory
                // branch and does not read the file again.
                image = new AtalaImage(iis, null);

                if (image == null) {
                    throw new OcrException(strings[3]);
                }

                // These overwrite the constructor's values, so the getters match the decoded file
                // after this call.
                width = image.getWidth();
                height = image.getHeight();

                Dpi sourceRez = image.getResolution();
                resolution = new Dpi(sourceRez.getX(), sourceRez.getY(), sourceRez.getUnits());

                return buildImageBitmap();
            } finally {
                // The null check covers a FileImageInputStream constructor that threw, such as for
                // a missing file, where there is no stream to close.
                if (iis != null) {
                    iis.close();
                }
            }
        }

        // Reached only when all three sources are null.
        throw new OcrException(strings[2]);
    }


    /**
     * The compression setting is passed through unchanged, along with the stored stream range and
     * format.
     */
    private PdfImage buildStreamBitmap() {
        PdfImage pdfImage = new PdfImage(inputStream, streamOffset, streamLength, width, height,
                                         bitsPerComponent, colorSpace, compressionType);

        pdfImage.setJpeg2000CompressionFactor(jpeg2000Factor);
        pdfImage.setJpegQuality(jpegQuality);

        return pdfImage;
    }


    /**
     * The PdfImage encodes from the in-memory image with the ticket's compression type and the
     * current JPEG settings.
     */
    private PdfImage buildImageBitmap() {
        PdfImage pdfImage = new PdfImage(image, compressionType);
        pdfImage.setJpeg2000CompressionFactor(jpeg2000Factor);
        pdfImage.setJpegQuality(jpegQuality);

        return pdfImage;
    }


    /**
     * Loads from the path on first call and caches the result; a ticket built only from a stream
     * gets null here.
     */
    public final AtalaImage getImage() throws IOException {
        if (image != null) {
            return image;
        } else if (filePath != null) {
            image = new AtalaImage(filePath);

            return image;
        }

        return null;
    }


    /**
     * After disposal the field is null again, so a path-based ticket reloads from disk on its next
     * getImage or getBitmap call.
     */
    public final void clearImage() {
        if (image != null) {
            image.dispose();

            image = null;
        }
    }


    /**
     * Deletes the file on disk but leaves filePath set, so a later load still tries that path.
     */
    public final void clearPath() {
        if (filePath != null) {
            File f = new File(filePath);

            f.delete();
        }
    }


    public final Dpi getResolution() {
        return resolution;
    }


    public final int getWidth() {
        return width;
    }


    public final int getHeight() {
        return height;
    }


    public final double getJpeg2000CompressionFactor() {
        return jpeg2000Factor;
    }


    public final void setJpeg2000CompressionFactor(double factor) {
        jpeg2000Factor = factor;
    }


    /**
     * The range is 1 to 100 inclusive: 0 and negative values fail the first test, 101 fails the
     * second, and 1 or 100 are returned unchanged.
     */
    private int checkJpegQuality(String rangeString, int jpegQuality) {
        if (jpegQuality <= 0) {
            throw new IllegalArgumentException(rangeString + strings[6]);
        } else if (jpegQuality > 100) {
            throw new IllegalArgumentException(rangeString + strings[5]);
        }

        return jpegQuality;
    }


    public final int getJpegQuality() {
        return jpegQuality;
    }


    /**
     * An out-of-range value throws before the field is written, so the previous quality is kept.
     */
    public final void setJpegQuality(int quality) {
        jpegQuality = checkJpegQuality(strings[7], quality);
    }
}
