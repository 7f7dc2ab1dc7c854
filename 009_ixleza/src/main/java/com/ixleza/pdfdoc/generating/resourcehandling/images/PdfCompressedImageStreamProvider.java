package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Utility class for getting the stream of compressed image data.
 */
public class PdfCompressedImageStreamProvider implements Disposable
{
//#region Fields
	private boolean disposed = false;

	private StoredStream imageStream;
	private StoredStream maskStream;

	private boolean softMask;
//#endregion

//#region Constructors
	/**
	 * Initializes a new instance of the PdfCompressedImageStreamProvider class.
	 * @param imageStream The image stream.
	 * @param maskStream The mask stream.
	 * @throws IllegalArgumentException Thrown if both imageStream and maskStream
	 * are null.
	 */
	public PdfCompressedImageStreamProvider(StoredStream imageStream,
	    StoredStream maskStream)
	{
		this(imageStream, maskStream, false); //This isn't a soft mask
	}

	/**
	 * Initializes a new instance of the PdfCompressedImageStreamProvider class.
	 * @param imageStream ImageStream
	 * @param maskStream MaskStream
	 * @param softMask SoftMask
	 * @throws IllegalArgumentException If image and mask are null
	 */
	public PdfCompressedImageStreamProvider(StoredStream imageStream,
	    StoredStream maskStream, boolean softMask)
	{
		if (imageStream == null && maskStream == null)
			throw new IllegalArgumentException(message);

		this.imageStream = imageStream;
		this.maskStream = maskStream;
		this.softMask = softMask;
	}
//#endregion

//#region Dispose
	/**
	 * Clean-up any used resources.
	 */
	@Override
	public void dispose()
	{
		dispose(true);
	}

	/**
	 * Called to clean-up any used resources.
	 * @param disposing Disposing.
	 */
	protected void dispose(boolean disposing)
	{
		if (disposed)
			return;

		if (disposing)
			disposeManagedResources();

		disposeUnmanagedResources();

		disposed = true;
	}

	/**
	 * Called to clean-up any used managed resources.
	 */
	protected void disposeManagedResources()
	{
		if (imageStream != null)
			imageStream.dispose();

		if (maskStream != null)
			maskStream.dispose();
	}

	/**
	 * Called to clean-up any used unmanaged resources.
	 */
	protected void disposeUnmanagedResources()
	{
		// Currently this class does not hold any unmanaged resources.
	}
//#endregion

//#region Private Methods
	/**
	 * Provides a ImageOutputStream pointing to the head of the stored
	 * data. The stream must be closed with releaseStream when done.
	 * @param stream Stream
	 * @return ImageOutputStream
	 * @throws IOException Thrown when there is a problem with the wrapped
	 * StoredStream.
	 */
	private ImageOutputStream acquireStream(StoredStream stream)
	    throws IOException
	{
		ImageOutputStream s = stream.acquire();
		return s;
	}

	/**
	* Closes the ImageOutputStream opened with acquireStream.
	* @param s The stream created acquireStream
	* @param stream Original stream
	* @throws IOException Thrown when there is a problem with the wrapped
	* StoredStream.
	*/
	private void releaseStream(ImageOutputStream s, StoredStream stream)
	    throws IOException
	{
		if (stream.canCloseStream())
			s.close();
		stream.release();
	}
//#endregion

//#region Public Instance Properties
	/**
	 * Gets a value indicating whether there is an image stream wrapped by this
	 * class.
	 * @return hasImage
	 */
	public boolean hasImage()
	{
		return (imageStream != null);
	}

	/**
	 * Gets a value indicating whether there is a mask stream wrapped by this
	 * class.
	 * @return hasMask
	 */
	public boolean hasMask()
	{
		return (maskStream != null);
	}

	/**
	 * Gets a value indicating whether the mask stream wrapped by this class
	 * is a soft mask.
	 * @return boolean
	 */
	public boolean isSoftMask()
	{
		return softMask;
	}
//#endregion

//#region Public Instance Methods
	//
	// Image Stream Related Methods

	/**
	 * Provides a ImageOutputStream pointing to the head of the stored image
	 * data. The stream must be closed with closeImageStream when done.
	 * @return ImageOutputStream
	 * @throws IOException Thrown when there is a problem with the wrapped
	 * StoredStream.
	 */
	public ImageOutputStream openImageStream()
	    throws IOException
	{
		return acquireStream(imageStream);
	}

	/**
	* Closes the ImageOutputStream opened with openImageStream.
	* @param s ImageOutputStream
	* @throws IOException Thrown when there is a problem with the wrapped
	* StoredStream.
	*/
	public void closeImageStream(ImageOutputStream s)
	    throws IOException
	{
		releaseStream(s, imageStream);
	}

	//
	// Mask Stream Related Methods

	/**
	 * Provides a ImageOutputStream pointing to the head of the stored mask
	 * data. The stream must be closed with closeMaskStream when done.
	 * @return ImageOutputStream
	 * @throws IOException Thrown when there is a problem with the wrapped
	 * StoredStream.
	 */
	public ImageOutputStream openMaskStream()
	    throws IOException
	{
		return acquireStream(maskStream);
	}

	/**
	* Closes the ImageOutputStream opened with openMaskStream.
	* @param s ImageOutputStream
	* @throws IOException Thrown when there is a problem with the wrapped
	* StoredStream.
	*/
	public void closeMaskStream(ImageOutputStream s)
	    throws IOException
	{
		releaseStream(s, maskStream);
	}
//#endregion

	/**
	 * Decodes a string obfuscated with a five-step XOR key.
	 * @param encoded encoded string
	 * @return decoded, interned string
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 20; break;
				case 1: mask = 1; break;
				case 2: mask = 45; break;
				case 3: mask = 85; break;
				default: mask = 92; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

    //
    // Static Fields
    private static final String message = decode("");

    // End of Static Fields
    //
}
