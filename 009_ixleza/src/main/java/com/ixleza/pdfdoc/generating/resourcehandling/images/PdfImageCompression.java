package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.products.AtalaInternal;

/**
 * Gets a compression codec for a GeneratedPdf
 * Allows for document creation to use different image compression schemes.
 */
public class PdfImageCompression
{
	//
	// Members
	private PdfImageCodec codec;
	private PdfImageCodecDetails details;

	/**
	 * Initializes a new instance of the PdfImageCompression class.
	 * @param codec Document codec.
	 * @param details Details on the document's codec.
	 */
	protected PdfImageCompression(PdfImageCodec codec,
	    PdfImageCodecDetails details)
	{
		if (details == null)
			throw new IllegalArgumentException(messages[0]);

		setCodec(codec);
		setDetails(details);
	}

	//
	// Properties
	/**
	 * Gets the generic compression used by a document.
	 * @return PdfImageCodec.
	 */
	public final PdfImageCodec getCodec()
	{
		return codec;
	}

	private final void setCodec(PdfImageCodec value)
	{
		codec = value;
	}

	/**
	 * Gets the details for how the document is compressed.
	 * @return Details for the document's compression.
	 */
	public final PdfImageCodecDetails getDetails()
	{
		return details;
	}

	private final void setDetails(PdfImageCodecDetails value)
	{
		details = value;
	}

	/**
	 * Generates a PdfImageCompression appropriate to the filter details in an ImageDictionary.
	 * AtalaInternal
	 * @param image The image dictionary to get compression info for.
	 * @return A PdfImageCompression appropriate for the image.
	 * @throws PdfException Thrown if there are more than two filters or the
	 * Filter type is unsupported by this method.
	 */
	@AtalaInternal
	static PdfImageCompression compressionFor(ImageDictionary image)
	{
		// if we have no filters, then we are uncompressed.
		if (image.getFilter() == null || image.getFilter().size()==0)
			return new PdfNoneImageCompression();
		if (image.getFilter().size() > 2)
			throw new PdfException(messages[1]);

		int idx = image.getFilter().size() - 1;
		// if there is only one filter, this will be the one we
		// want. if there are two, we want the second one,
		// which is later in array, and will have been
		// executed first when extracting data.
		FilterType filterType = MLFilterTypeFromFilterItem(image.getFilter().get(idx));

		switch (filterType)
		{
			case FLATE_DECODE:
				return new PdfFlateImageCompression();
			case LZW_DECODE:
				return new PdfLzwImageCompression();
			case CCITTFAX_DECODE:
				return new PdfCCITTGroup4ImageCompression();
			case DCT_DECODE:
				// hard-coded to a quality of 100 for decompression purposes
				return new PdfDctImageCompression(100);
			case JBIG2_DECODE:
				return new PdfJbig2ImageCompression();
			case JPX_DECODE:
				return new PdfJpxImageCompression();
			default:
				throw new PdfException(messages[2] + filterType.toString());
		}
	}


	/**
	 * Determines the FilterType specified in a Filter Item (if not actually a FilterType as I hope).
	 * AtalaInternal
	 * @param filterItem A Filter object from the ImageDictionary.
	 * It may be a PdfName, a String, or a FilterType.
	 * @return The FilterType for the object.
	 */
	@AtalaInternal
	public static FilterType MLFilterTypeFromFilterItem(Object filterItem)
	{
		// the common case is that the filter is represented by a PdfName
		PdfName pdfnFilter = (PdfName)ReflectionCaster.as(filterItem, PdfName.class);
		if (pdfnFilter != null)
			return (FilterType) FilterType.ASCII_85_DECODE.valueof(pdfnFilter.getName());

		// otherwise the filter may be given as a string
		String sFilter = (String)ReflectionCaster.as(filterItem, String.class);
		if (sFilter != null)
			return (FilterType) FilterType.ASCII_85_DECODE.valueof(sFilter);

		// we can fall back on the FilterType
		return (FilterType)filterItem;
	}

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
				case 0: mask = 1; break;
				case 1: mask = 23; break;
				case 2: mask = 61; break;
				case 3: mask = 12; break;
				default: mask = 43; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

    //
    // Static Fields
    private static final String[] messages = { decode(""), decode(""), decode("") };

    // End of Static Fields
    //
}
