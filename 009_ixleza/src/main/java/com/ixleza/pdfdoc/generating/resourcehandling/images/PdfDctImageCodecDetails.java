package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * DCT Image Codec details for constructing DCT codec instances for
 * document creation.
 */
public class PdfDctImageCodecDetails extends PdfImageCodecDetails
{
	private int quality;

	/**
	 * Initializes a new instance of the PdfDctImageCodecDetails class.
	 * @param quality The N% quality level for the DCT (JPEG) codec. The
	 * value is on scale from 0 to 100 where 0 is worst image quality, and
	 * 100 is the best image quality.
	 */
	public PdfDctImageCodecDetails(int quality)
	{
		if (quality < 0 || quality > 100)
			throw new IllegalArgumentException(message);

		setQuality(quality);
	}

//#region Public Properties
	/**
	 * Gets the N% quality level for DCT (JPEG) as an integer between 0 and
	 * 100, where 100% is best quality (lowest compression) and 0% is lowest
	 * quality (highest compression).
	 * @return quality
	 */
	public final int getQuality()
	{
		return quality;
	}

	private final void setQuality(int value)
	{
		quality = value;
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
				case 0: mask = 39; break;
				case 1: mask = 63; break;
				case 2: mask = 52; break;
				case 3: mask = 2; break;
				default: mask = 72; break;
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
