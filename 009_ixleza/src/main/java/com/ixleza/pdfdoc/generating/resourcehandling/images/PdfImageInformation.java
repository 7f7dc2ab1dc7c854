package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * Information for getting specifics about an image's PDF properties.
 */
public class PdfImageInformation
{
//#region Fields
private static int[] validBitDepths = { 1, 2, 4, 8, 16 };

	private int width;
	private int height;
	private int channels;
	private int bitsPerChannel;
	private PdfImageCompression compression;
	private PdfImageColorSpaceInfo colorSpace;
//#endregion

//#region Helper Methods
	/**
	 * Validates the bitDepth of the currently accepted values.
	 * @param bitDepth BitDepth
	 * @return True if the bitDepth is valid
	 */
	private static boolean isValidBitDepth(int bitDepth)
	{
		for (int valid : validBitDepths)
		{
			if (valid == bitDepth)
				return true;
		}

		return false;
	}
//#endregion

//#region Constructors
	/**
	 * Initializes a new instance of the PdfImageInformation class.
	 * @param width Width.
	 * @param height Height.
	 * @param channels Channels count.
	 * @param bitsPerChannel Bits per channel.
	 * @param compression Compression
	 * @param colorSpace Color space.
	 */
	public PdfImageInformation(int width, int height, int channels,
	    int bitsPerChannel, PdfImageCompression compression,
	    PdfImageColorSpaceInfo colorSpace)
	{
		if (width <= 0)
			throw new IllegalArgumentException(messages[0]);

		if (height <= 0)
			throw new IllegalArgumentException(messages[1]);

		if (channels <= 0)
			throw new IllegalArgumentException(messages[4]);

		if (!isValidBitDepth(bitsPerChannel))
			throw new IllegalArgumentException(messages[3]);

		if (colorSpace == null)
			throw new IllegalArgumentException(messages[2]);

		setWidth(width);
		setHeight(height);
		setChannels(channels);
		setBitsPerChannel(bitsPerChannel);
		setCompression(compression);
		setColorSpace(colorSpace);
	}
//#endregion

//#region Public Instance Properties
	/**
	 * Gets the image width.
	 * @return width
	 */
	public final int getWidth()
	{
		return width;
	}

	private final void setWidth(int value)
	{
		width = value;
	}

	/**
	 * Gets the image height.
	 * @return height
	 */
	public final int getHeight()
	{
		return height;
	}

	private final void setHeight(int value)
	{
		height = value;
	}

	/**
	 * Gets the image number of channels.
	 * @return Number of channels in the image.
	 */
	public final int getChannels()
	{
		return channels;
	}

	private final void setChannels(int value)
	{
		channels = value;
	}

	/**
	 * Gets the number of bits per channel for the image.
	 * @return Number of bits per channel in the image.
	 */
	public final int getBitsPerChannel()
	{
		return bitsPerChannel;
	}

	public final void setBitsPerChannel(int value)
	{
		bitsPerChannel = value;
	}

	public final PdfImageCompression getCompression()
	{
		return compression;
	}

	/**
	 * Sets the compression algorithm for the image. This may be
	 * used for writing the document to the PDF object tree when a different
	 * compression needs to override the current compression settings.
	 * @param value value
	 */
	@AtalaInternal
	public final void setCompression(PdfImageCompression value)
	{
		compression = value;
	}

	/**
	 * Gets the PdfImageColorSpaceInfo (the PDF color space) for the image.
	 * @return colorSpace
	 */
	public final PdfImageColorSpaceInfo getColorSpace()
	{
		return colorSpace;
	}

	private final void setColorSpace(PdfImageColorSpaceInfo value)
	{
		colorSpace = value;
	}
//#endregion

//#region Public Methods
	/**
	 * Creates a PdfImageInformation from the provided image dictionary and color space.
	 * AtalaInternal
	 * @param image An image dictionary (the PDF reflection of an image)
	 * @param colorSpace The color space information from extracting the image
	 * color space and masking data.
	 * @return newly created PdfImageInformation
	 */
	@AtalaInternal
	static PdfImageInformation create(ImageDictionary image, PdfImageColorSpaceInfo colorSpace)
	{
		PdfImageCompression compression = PdfImageCompression.compressionFor(image);
		int bpc = bitsPerComponentOf(image);
		return new PdfImageInformation(image.getWidth(), image.getHeight(), colorSpace.getChannels(), bpc, compression, colorSpace);
	}

	/**
	 * Gets the bit per component for the provided image.
	 * @param image An image for which we need the bits per component.
	 * @return Bits per component for the image.
	 */
	private static int bitsPerComponentOf(ImageDictionary image)
	{
		if (image.getBitsPerComponent() != 0)
			return image.getBitsPerComponent();

		if (PdfImageColorSpaceInfo.isJpxEncoded(image.getFilter()))
			return 8;

		if (image.getColorSpaceArray() == null && image.getColorSpace() != ColorSpaceType.NONE)
		{
			int bpc = bitsForColorSpace(image.getColorSpace());
			if (bpc > 0)
				return bpc;
		}

		throw new PdfException(messages[5]);
	}

	/**
	 * The assumed/credited number of bits per component for a given color space.
	 * @param colorSpace The color space that the value is being credited.
	 * @return The bits per component for the color space, or -1 if unknown.
	 */
	private static int bitsForColorSpace(ColorSpaceType colorSpace)
	{
		switch (colorSpace)
		{
			case DEVICE_GRAY:
			case DEVICE_RGB:
			case DEVICE_CMYK:
			case ICC_BASED:
			case LAB:
			case CALRGB:
				return 8;
			default:
				return -1;
		}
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
				case 0: mask = 10; break;
				case 1: mask = 12; break;
				case 2: mask = 102; break;
				case 3: mask = 46; break;
				default: mask = 35; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

    //
    // Static Fields
    private static final String[] messages = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    // End of Static Fields
    //
}
