package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.PdfFont;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.products.AtalaInternal;

/**
 * Font metrics taken from the widths and font descriptor of a PdfFont.
 * AtalaInternal
 */
@AtalaInternal
public class EmbeddedFontMetrics extends PdfFontMetrics
{
//#region Fields
	private int firstChar;

	private int lastChar;

	private PdfFont font;

	/**
	 * Publicly exposed through the property
	 */
	private FontHolder fontHolder;
//#endregion

//#region Constructors
	/**
	 * Loads a PdfFont and sets all relevant font metrics.
	 * @param font PdfFont
	 */
	public EmbeddedFontMetrics(PdfFont font)
	{
		this.font = font;

		firstChar = font.getFirstChar();
		lastChar = font.getLastChar();

		FontDescriptor fd = font.getFontDescriptor();

		if (fd == null)
			throw new PdfException(message);

		setAscent(fd.getAscent());
		setDescent(fd.getDescent());
		setLeading(fd.getLeading());
		setFontBounds(new PdfBounds(fd.getFontBBox().getMinX(),
		                            fd.getFontBBox().getMinY(),
		                            fd.getFontBBox().getWidth(),
		                            fd.getFontBBox().getHeight()));
		setFontHolder(new FontHolder());

		getFontHolder().setTTFont(this.font);
	}
//#endregion

	/**
	 * This method gets the metrics from the PdfFont and returns them after transforming them with the PdfTransform.
	 * @param ch the char index that a metric is wanted for
	 * @param ts transform
	 * @return PdfPoint
	 */
	@Override
	protected PdfPoint getCharMetrics(char ch, PdfTransform ts)
	{
		PdfPoint p = PdfPoint.empty();
		if(ch >= this.firstChar && ch <= this.lastChar)
		{
			double charWidth = (Double) this.font.getWidths().get((int)ch - this.firstChar);
			p = new PdfPoint(charWidth, 0);
		}
		return ts.transform(p);
	}

//#region Public Instance Properties
	/**
	 * Gets the FontHolder.
	 * AtalaInternal
	 * @return FontHolder
	 */
	@AtalaInternal
	public final FontHolder getFontHolder()
	{
		return fontHolder;
	}

	private final void setFontHolder(FontHolder value)
	{
		fontHolder = value;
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
				case 0: mask = 89; break;
				case 1: mask = 7; break;
				case 2: mask = 19; break;
				case 3: mask = 33; break;
				default: mask = 42; break;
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
