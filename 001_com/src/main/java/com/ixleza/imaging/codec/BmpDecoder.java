/*
 * Decodes BMP streams into AtalaImage objects and reports their size, bit depth, resolution and
 * pixel format without decoding pixels. Every public method builds a BmpReader over the stream and
 * rejects it with CodecException when the reader's header is invalid. In read, the header sets the
 * image size and pixel format. A ScanlineReadListener, which wraps a pixel accessor and a scanline
 * reader chosen by bit depth, is registered before decodeImage runs. For indexed formats the
 * palette is copied from the header once the pixels are in place.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class BmpDecoder extends ImageDecoder {
    // message bundle for com.ixleza.imaging.codec.BmpDecoder, stored XOR-encoded
    private static final String[] messages = {decode(""), decode(""), decode("")};

    // XOR-decodes a message with a repeating five-value mask
    private static String decode(String encoded) {
        // Each character is combined with the mask for its position modulo five, so the same input
        // always yields the same interned string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public BmpDecoder() {
        super();
        // The license is checked on every construction, before any decoding method can be called.
        ImagingProduct.checkLicense();
    }
    
    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(messages[2]);
            
        boolean ret = false;
        
        // get the original stream position
        long oldFp = stream.getStreamPosition();
        
        byte[] buffer = new byte[2];
        // The two signature bytes are read and then the position is restored, so a later decoder
        // sees the stream unmoved whatever this check returns.
        stream.read(buffer);
        // reset the stream to its original position
        stream.seek(oldFp);
        // The stream is accepted only when the first byte is 'B' and the second is 'M'.
        if (buffer[0] != 'B')
            return false;
        else if (buffer[1] != 'M')
            return false;
        else
            ret = true;
        return ret;
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(messages[1]);
            
        BmpReader decoder = new BmpReader(stream);
        if (!decoder.getHeader().isValid())
            throw new CodecException(messages[0]);
            
        int width = decoder.getHeader().getWidth();
        // The header height may be negative, so its magnitude is used as the row count.
        int height = Math.abs(decoder.getHeader().getHeight());
        PixelFormat pixFormat = decoder.getHeader().convertToPixelFormat();
        
        // Header resolutions are scaled by 2.54/100, so 3780 becomes 96.012. Unlike read, a zero
        // here stays zero rather than falling back to 96.
        return new ImageInfo(new Dimension(width, height), 
                decoder.getHeader().getBitDepth(), new Dpi(
                        decoder.getHeader().getXResolution() * 2.54 / 100,
                        decoder.getHeader().getYResolution() * 2.54 / 100,
                        ResolutionUnit.DOTS_PER_INCH), pixFormat);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler) throws IOException {
        BmpReader decoder = new BmpReader(stream);
        if (!decoder.getHeader().isValid())
            throw new CodecException(messages[0]);
        int width = decoder.getHeader().getWidth();
        int height = Math.abs(decoder.getHeader().getHeight());
        // A zero width or height is rejected here, before any image memory is allocated.
        if (width <= 0 || height <= 0)
            throw new CodecException(messages[0]);
        AtalaImage returnImage = new AtalaImage(width, height,
                decoder.getHeader().convertToPixelFormat());
        returnImage.setResolution(resolutionToDpi(decoder.getHeader()));
        
        ScanlineReader reader = createScanlineReader(decoder); 
        PixelAccessor writeAccessor = null;
        try
        {
            writeAccessor = returnImage.getPixelMemory().acquirePixelAccessor();
            // The listener must be registered before decodeImage, because decoding delivers each
            // scanline through it into the image memory.
            decoder.addScanlineReadListener(
                    new ScanlineReadListener(returnImage, writeAccessor, reader, progressHandler));
            decoder.decodeImage();
        }
        finally
        {
            // The accessor is released even when decoding throws, which leaves the pixel memory
            // free for the palette copy and later use.
            if (writeAccessor != null)
                writeAccessor.dispose();
        }
        
        // if the image is indexed, then copy the palette color data.
        if (PixelFormatUtilities.isColorMapped(returnImage.getPixelFormat()))
        {
            copyPalette(returnImage, decoder.getHeader().getPaletteData());
        }

        return returnImage;
    }
    
    private final Dpi resolutionToDpi(BmpHeader header)
    {
        // If either axis is zero, both fall back to 96 by 96.
        if (header.getXResolution() == 0 || header.getYResolution() == 0)
            return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        else
        {
            return new Dpi(dpiToDotsPerCm(header.getXResolution()),
                    dpiToDotsPerCm(header.getYResolution()), 
                    ResolutionUnit.DOTS_PER_INCH);
        }
    }
    
    private final double dpiToDotsPerCm(int dpi)
    {
        return (double)dpi * 2.54 / 100.0;
    }
    
    private final void copyPalette(AtalaImage image, byte[] paletteData)
    {
        // Each palette entry takes four bytes in blue, green, red, fourth-byte order. For example,
        // 1024 bytes of data with a 16-color palette copies only 16 entries.
        int count = Math.min(paletteData.length / 4, image.getPalette().getColors());
        for (int i = 0; i < count; i++)
        {
            byte b = paletteData[i * 4 + 0];
            byte g = paletteData[i * 4 + 1];
            byte r = paletteData[i * 4 + 2];
            byte alpha = paletteData[i * 4 + 3];
            Color c = new Color(255, r, g, b);
            image.getPalette().setEntry(i, c); 
        }
    }
    
    private final ScanlineReader createScanlineReader(BmpReader decoder)
    {
        // Only a 16-bit depth gets the special reader, and every other depth uses the default one.
        if (decoder.getHeader().getBitDepth() == 16)
            return new Rgb16ScanlineReader();
        else
            return new DefaultScanlineReader();
     }
}
