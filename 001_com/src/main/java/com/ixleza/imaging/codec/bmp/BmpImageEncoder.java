package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

/// <summary>
/// Encodes pixel data as a BMP image.  Does not fully support RLE compression.
/// </summary>
@AtalaInternal
public class BmpImageEncoder {
    private BmpHeader header;

    private EventListenerList listeners = new EventListenerList();

    // Initializes an encoder instance that encodes pixel data as a BMP image.  Once the encoder is initialized, the encodeImage() method is called to encode the data.
    //
    // Parameters:
    // header: Header for the BMP format encoding.
    // profile: Color profile for the image.
    // pixelFormat: Pixel arrangement for the image.
    // resolution: Resolution of the image in pixels per inch.
    // width: Number of pixels in each row of the image.
    // height: Number of rows of pixels in the image.
    // gamma: Gamma of the image.
    public BmpImageEncoder(BmpHeader header, ColorProfile profile, PixelFormat pixelFormat,
			   Dpi resolution,  int width,
			   int height, double gamma) {
		ImagingProduct.checkLicense();
		this.header = header;
    }

    // Same as the constructor above; the last argument is not used.
    public BmpImageEncoder(BmpHeader header, ColorProfile profile, PixelFormat pixelFormat,
			   Dpi resolution,  int width,
			   int height, double gamma, int reserved) {
		this(header, profile, pixelFormat, resolution, width, height, gamma);
    }

    /// <summary>
    /// The BMP header for the data.
    /// </summary>
    public final BmpHeader getHeader() {
		return this.header;
    }

    // Encodes the image information as BMP data and copies the result to the output stream.
    // Parameters:
    // stream: Stream to which the BMP data is copied.
    public final void encodeImage(ImageOutputStream stream) throws IOException {
		this.writeHeader(stream);
		this.writeImageData(stream);
		this.flushStream(stream);
    }

    private final void writeHeader(ImageOutputStream stream) throws IOException {
		this.header.toStream(stream);
    }

    // Unpacks the image data as a sequence of scanline sized byte buffers then constructs and writes the image data to the output stream.
    private final void writeImageData(ImageOutputStream stream) throws IOException {
		try {
		    if(this.header.getCompressionCode() == 0)
			this.writeUncompressed(stream);
		    else
			this.writeCompressed(stream);
		}
		catch(IOException ioe) {
		    throw ioe;
		}
    }

    // Writes the image data to the output stream without compression.
    // Parameters:
    // stream: Stream to which the BMP data is copied.
    private final void writeUncompressed(ImageOutputStream stream) throws IOException {
		byte[] scanline = new byte[this.scanlineStride()];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream buffer = new MemoryCacheImageOutputStream(baos);
		for(int i = this.header.getHeight() - 1; i >= 0; i--) {
		    try {
			fireReadScanline(new ScanlineEvent(this, i, scanline));
			this.writeScanline(scanline, buffer);
		    }
		    catch (IOException e){
			throw e;
		    }
		}
		buffer.flush();
		stream.write(baos.toByteArray());
    }

    // Writes the given scanline data to the output stream.
    // Parameters:
    // scanline: Bytes of the scanline to be written.
    // output: Stream to which the scanline is written.
    private final void writeScanline(byte[] scanline, ImageOutputStream output)
		throws IOException
    {
		output.write(scanline, 0, scanline.length);
    }

    // Writes the image data to the output stream using RLE compression.  NOT IMPLEMENTED.
    // Parameters:
    // stream: Stream to which the BMP data would be copied.
    private final void writeCompressed(ImageOutputStream stream) {
		throw new UnsupportedOperationException(unsupportedMessage);
    }

    // Flushes the output stream (i.e., completes writing of the BMP data).
    // Parameters:
    // stream: Stream to which the BMP data is copied.
    private final void flushStream(ImageOutputStream stream) throws IOException {
		stream.flush();
    }

    private final int scanlineStride() {
		return PixelFormatUtilities.rowStride(this.header.getBitDepth(),
								 this.header.getWidth());
    }

    protected void fireReadScanline( ScanlineEvent evt )
    {
	Object[] listeners = this.listeners.getListenerList();
	int listenersLength = listeners.length-2;
	for (int i=listenersLength; i >= 0; i-=2) {
	    if (listeners[i]==ScanlineListener.class) {
		((ScanlineListener)listeners[i+1]).scanlineEventOccurred(evt);
	    }
	}
    }
    
    /// <summary>
    /// Identifies an object that handles an encoding scanline event.
    /// </summary>
    public final void addReadScanlineListener( ScanlineListener listener )
    {
	listeners.add(ScanlineListener.class, listener);
    }
    
    /// <summary>
    /// Removes an encoding scanline event handler.
    /// </summary>
    public final void removeReadScanlineListener( ScanlineListener listener )
    {
	listeners.remove(ScanlineListener.class, listener);
    }

    static private final String unsupportedMessage;
    static {
	// XOR-decodes the message with a five-value repeating key.
	int[] key = { 43, 57, 119, 45, 84 };
	char[] temp = "".toCharArray();
	for(int i = 0; i < temp.length; i++) {
	    temp[i] = (char)(temp[i] ^ key[i % 5]);
	}
	unsupportedMessage = new String(temp).intern();
    }
}
