package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpImageEncoder;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
* BMP image format encoder.
* <p>Supported pixel formats: 1BPP_INDEXED, 4BPP_INDEXED, 8BPP_INDEXED,
* 8BPP_GRAYSCALE, 24BPP_BGR, 32BPP_BGR.
*/
public class BmpEncoder extends ImageEncoder {
    private BmpCompression compression = BmpCompression.NONE;

    static PixelFormat[] supportedFormats = 
        new PixelFormat[] {
            PixelFormat.PIXEL_1BPP_INDEXED,
            PixelFormat.PIXEL_4BPP_INDEXED,
            PixelFormat.PIXEL_8BPP_INDEXED,
            PixelFormat.PIXEL_8BPP_GRAYSCALE,
            PixelFormat.PIXEL_24BPP_BGR,
            PixelFormat.PIXEL_32BPP_BGR
        };
        
    // message bundle for com.ixleza.imaging.codec.BmpEncoder, stored XOR-encoded
    private static final String[] messages = {decode(""), decode("")};

    // XOR-decodes a message with a repeating five-value mask
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 32;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public BmpEncoder() {
        super();
        ImagingProduct.checkLicense();
    }
    public BmpEncoder(BmpCompression compression) {
        super();
        ImagingProduct.checkLicense();
        this.compression = compression;
    }

    /**
    * get the compression scheme of the encoder.
    * @return the compression scheme
    */
    public final BmpCompression getCompression() {
        return compression;
    }
    /**
    * set the compression scheme of the encoder.
    * @param compression the compression scheme
    */
    public final void setCompression(BmpCompression compression) {
        this.compression = compression;
    }
    
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }

    /**
    * Save an AtalaImage by encoding and writing to an ImageOutputStream.
    * @param stream ImageOutputStream to write to.
    * @param image the AtalaImage to be encoded.
    * @param progressHandler ProgressEventHandler for encoding progress
    * report.
    * @return the number of bytes written to the stream.
    * @exception IncompatiblePixelFormatException the PixelFormat of image
    * is not supported by this encoder.
    * @exception IOException Read/Write error during encoding.
    * @see #isPixelFormatSupported(PixelFormat)
    */
    @Override
    public int save(ImageOutputStream stream, AtalaImage image, 
        ProgressEventHandler progressHandler)
        throws IOException {
            if (stream == null)
                throw new IllegalArgumentException(messages[0]);
                
            AtalaImage sourceImage = image;
            if (image.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA)
                image = image.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
            else if (image.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK)
                image = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
            try
            {            
                if (!isPixelFormatSupported(image.getPixelFormat()))
                    throw new IncompatiblePixelFormatException(messages[1]);
                    
                // get the current fp
                long fp = stream.getStreamPosition();
            
                // allocate a BmpHeader
                BmpHeader header = new BmpHeader(image);
                // no compression: construct the encoder without a compression code
                BmpImageEncoder reader;
                if (header.getCompressionCode() == 0)
                    reader = new BmpImageEncoder(header, image.getColorProfile(),
                        image.getPixelFormat(), image.getResolution(), image.getHeight(), image.getWidth(), header.getGamma());
                else
                    reader = new BmpImageEncoder(header, image.getColorProfile(),
                        image.getPixelFormat(), image.getResolution(), image.getHeight(), image.getWidth(), header.getGamma(),
                        header.getCompressionCode());
                
                PixelAccessor readAccessor = null;
                try
                {
                    readAccessor = image.getPixelMemory().acquirePixelAccessor();
                    reader.addReadScanlineListener(
                            new ScanlineWriteListener(image, readAccessor, progressHandler));
                    reader.encodeImage(stream);
                }
                finally
                {
                    if (readAccessor != null)
                        readAccessor.dispose();
                }
                
                // return the number of bytes written since the 
                // starting fp.
                return (int)(stream.getStreamPosition() - fp);
            }
            finally
            {
                if (sourceImage != image)
                    image.dispose();
            }
    }
    
    private static void copyBytes(byte[] src, byte[] dest)
    {
        System.arraycopy(src, 0, dest, 0, 
                Math.min(src.length, dest.length));
    }

    /* package */ static void copyBytesTo(byte[] src, byte[] dest)
    {
        copyBytes(src, dest);
    }
}
