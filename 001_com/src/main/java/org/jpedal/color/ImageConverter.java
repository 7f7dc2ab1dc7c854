/*
 * Converts image bytes into RGB BufferedImages and writes images out through ImageIO. The YCbCr
 * and gray converters read a Raster (through RasterReader or readRasterByFormat) and scale it with
 * RasterTransform.scaleRaster. They then turn the bytes into three interleaved bytes per pixel and
 * wrap them in a TYPE_INT_RGB image. decodeJpegComponents produces similar three-byte output
 * straight from a JPEG decoder. Each method catches its own failures and logs them through
 * DebugLog when logging is enabled, using a message prefix from STRINGS. The two writers then
 * rethrow as UncheckedIOException, while the other methods return without rethrowing, typically
 * null.
 */
package org.jpedal.color;

import com.fenrevia.image.jpeg.JpegDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jpedal.examples.handlers.RasterReader;
import org.jpedal.objects.raw.MaskObject;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.parser.image.utils.DecodeArrayUtils;
import org.jpedal.utils.DebugLog;

public class ImageConverter {
    /**
     * Reads origData into a raster, scales it to newW by newH with three bands, and rewrites each
     * YCbCr byte triple in place as RGB before copying it into a new image; returns null when no
     * raster can be read or any step throws.
     */
    static BufferedImage yccToRgbImage(byte[] origData, int newW, int newH) {
        BufferedImage img = null;
        try {
            Raster ras = RasterReader.readRaster(origData);
            if (ras == null)
                return null;
            ras = RasterTransform.scaleRaster(ras, newW, newH, 3);
            int w = ras.getWidth(), h = ras.getHeight();
            // The loop assumes this buffer holds at least w*h*3 bytes, three interleaved bytes per
            // pixel in Y, Cb, Cr order.
            byte[] pixels = ((DataBufferByte) ras.getDataBuffer()).getData();
            float r = 0, g = 0, b = 0;
            // Starting at -1, outside the 0..255 range of the unsigned samples, forces the first
            // pixel to be computed; after that, r, g and b carry over unchanged across runs of
            // identical pixels.
            float lastY = -1, lastCb = -1, lastCr = -1;
            for (int i = 0, j = w * h * 3; i < j; i += 3) {
                float y = 0xFF & pixels[i], cb = 0xFF & pixels[i + 1], cr = 0xFF & pixels[i + 2];
                if (y != lastY || cb != lastCb || cr != lastCr) { //only recalculate when the input colour changes
                    // YCbCr-to-RGB with chroma centred on 128, each channel clamped to 0..255; for
                    // example Y=128, Cb=128, Cr=255 gives r=128+1.402*127=306.05, clamped to 255,
                    // g=128-0.714*127=37.32 and b=128.
                    r = y + 1.402f * (cr - 128);
                    if (r < 0) r = 0;
                    else if (r > 255) r = 255;
                    g = y - 0.344f * (cb - 128) - 0.714f * (cr - 128);
                    if (g < 0) g = 0;
                    else if (g > 255) g = 255;
                    b = y + 1.772f * (cb - 128);
                    if (b < 0) b = 0;
                    else if (b > 255) b = 255;
                    lastY = y;
                    lastCb = cb;
                    lastCr = cr;
                }
                // The narrowing cast keeps the low eight bits of the truncated value, so 255 is
                // stored as 0xFF and 37.32 as 37.
                pixels[i] = (byte) r;
                pixels[i + 1] = (byte) g;
                pixels[i + 2] = (byte) b;
            }
            // Offsets 0, 1, 2 with pixel stride 3 and scanline stride w*3 map bytes i, i+1 and i+2
            // to the R, G and B bands of each pixel.
            DataBufferByte db = new DataBufferByte(pixels, pixels.length);
            int[] offsets = new int[]{0, 1, 2};
            img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            // setData copies the samples into the image's own integer-packed raster rather than
            // adopting the byte buffer.
            img.setData(Raster.createInterleavedRaster(db, w, h, w * 3, 3, offsets, null));
        } catch (Exception e) {
            img = null;
            try {
                if (DebugLog.isEnabled())
                    DebugLog.write(STRINGS[6] + e);
            } catch (Exception ee) {
                throw ee;
            }
        }
        return img;
    }

    /**
     * Writes the image in the ImageIO format named by type to a new or truncated file at path; an
     * IOException is logged and rethrown as UncheckedIOException.
     */
    public static void writeImageToFile(BufferedImage image, String type, String path) {
        try {
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(new File(path)));
            ImageIO.write(image, type, output);
            output.flush();
            output.close();
        } catch (IOException e) {
            try {
                if (DebugLog.isEnabled()) {
                    DebugLog.write(STRINGS[2] + e.getMessage());
                }
            } catch (Exception ee) {
                throw ee;
            }
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes to a caller-supplied stream and closes it on success, so the caller must not write to
     * that stream afterwards.
     */
    public static void writeImageToStream(BufferedImage image, String type, OutputStream output) {
        try {
            ImageIO.write(image, type, output);
            output.flush();
            output.close();
        } catch (IOException e) {
            try {
                if (DebugLog.isEnabled())
                    DebugLog.write(STRINGS[4] + e.getMessage());
            } catch (Exception ee) {
                throw ee;
            }
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the raw raster of the first image in data, read without colour conversion by an
     * ImageIO reader for format; a failure before the raster is read is logged and yields null.
     */
    public static Raster readRasterByFormat(byte[] data, String format) {
        ImageReader reader = null;
        Raster raster = null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            Iterator<ImageReader> iter = ImageIO.getImageReadersByFormatName(format);
            // Stops at the first reader that can return a raster directly; if none can, the last
            // reader seen is used, and with no reader at all the setInput call below throws and
            // null is returned.
            while (iter.hasNext()) {
                reader = iter.next();
                if (reader.canReadRaster())
                    break;
            }
            // This switches ImageIO globally to in-memory stream buffering instead of a disk cache
            // file, which affects later ImageIO use in the same JVM.
            ImageIO.setUseCache(false);
            ImageInputStream stream = ImageIO.createImageInputStream(inputStream);
            // The true flag makes the stream seek-forward-only, which is enough for reading image
            // 0.
            reader.setInput(stream, true);
            raster = reader.readRaster(0, null);
            inputStream.close();
            reader.dispose();
            stream.close();
        } catch (Exception e) {
            try {
                if (DebugLog.isEnabled()) {
                    DebugLog.write(STRINGS[3] + e);
                }
            } catch (Exception ee) {
                throw ee;
            }
        }
        return raster;
    }

    /**
     * Reads data as a one-band raster in the format named by STRINGS[1], scales it to newW by newH
     * and copies each gray byte into R, G and B; returns null if no raster is read or a step
     * throws.
     */
    static BufferedImage grayToRgbImage(byte[] data, int newW, int newH, boolean isInverted) {
        BufferedImage im = null;
        try {
            Raster ras = readRasterByFormat(data, STRINGS[1]);
            if (ras != null) {
                ras = RasterTransform.scaleRaster(ras, newW, newH, 1);
                int width = ras.getWidth();
                int height = ras.getHeight();
                byte[] grayData = ((DataBufferByte) ras.getDataBuffer()).getData();
                // The whole backing array is converted, so its length, not width*height, sets the
                // output size at three bytes per input byte.
                int grayLen = grayData.length;
                byte[] rgbData = new byte[grayLen * 3];
                for (int i = 0, j = 0; i < grayLen; i++) {
                    // Inversion flips each gray byte inside the scaled raster's own buffer before
                    // it is copied three times; for example 0x30 becomes 0xCF.
                    if (isInverted) grayData[i] ^= 0xFF;
                    rgbData[j++] = grayData[i];
                    rgbData[j++] = grayData[i];
                    rgbData[j++] = grayData[i];
                }
                DataBufferByte db = new DataBufferByte(rgbData, rgbData.length);
                int[] offsets = new int[]{0, 1, 2};
                im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                im.setData(Raster.createInterleavedRaster(db, width, height, width * 3, 3, offsets, null));
            }
        } catch (Exception e) {
            im = null;
            try {
                if (DebugLog.isEnabled()) {
                    DebugLog.write(STRINGS[0] + e);
                }
            } catch (Exception ee) {
                throw ee;
            }
        }
        return im;
    }

    /**
     * Decodes JPEG data into converted component bytes and returns them, expanded to three bytes
     * per sample unless the image has three or four components or object is a MaskObject; if
     * decoding throws, the error is logged and null is returned.
     */
    public static byte[] decodeJpegComponents(byte[] data, RasterTransform tr, RawObjectReader object) {
        byte[] v = null;
        try {
            // The inversion flag comes from DecodeArrayUtils.isInverted applied to a dictionary
            // entry of object and must be set on the decoder before decoding.
            boolean inverter = DecodeArrayUtils.isInverted(object.getDictionaryValue(859785322));
            JpegDecoder decoder = new JpegDecoder();
            decoder.setInverted(inverter);
            data = decoder.readComponentsAsConvertedBytes(data);
            int nComp = decoder.getInfo().nComp;
            // Three- and four-component output is passed through as decoded, and masks keep one
            // byte per sample.
            if (nComp == 3 || nComp == 4) {
                v = data;
            } else {
                if (object instanceof MaskObject)
                    v = data;
                else {
                    // Other component counts are tripled byte by byte, so bytes 10, 20 become 10,
                    // 10, 10, 20, 20, 20.
                    v = new byte[data.length * 3];
                    int j = 0;
                    for (byte rawimg : data) {
                        v[j++] = rawimg;
                        v[j++] = rawimg;
                        v[j++] = rawimg;
                    }
                }
            }
        } catch (Exception e) {
            try {
                if (DebugLog.isEnabled()) {
                    DebugLog.write(STRINGS[5] + e);
                }
            } catch (Exception ee) {
                throw ee;
            }
        }
        return v;
    }
    /**
     * Filled by the static initializer below when the class loads; by use, [1] is the format name
     * for grayToRgbImage and the others are log prefixes: [0] gray conversion, [2] file write, [3]
     * raster read, [4] stream write, [5] JPEG decode, [6] YCbCr conversion.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        // Each character is XORed with a key picked by position modulo 5 from 43, 3, 50, 13 and
        // 126, so position 7 uses 50; the same XOR applied again restores a character, and each
        // result is interned.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // xor each char with a five-step key
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 13;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[i] ^= key;
                i++;
            }
            STRINGS[n] = new String(chars).intern();
        }
    }
}
