/*
 * Caches Font objects so that repeated requests for the same family, size and style set return the
 * same instance. buildFont scans the cache in insertion order. On a miss it asks the default
 * FontFinder for a file name, constructs a Font from it, then appends it to the cache and returns
 * it. clear empties the cache, and getFonts returns a snapshot array of its current contents.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

/** implements FontBuilder */
public class BasicFontBuilder implements FontBuilder
{
	/**
	 * Message prefixes for the OcrException texts built in buildFont, computed once when the class
	 * loads.
	 */
	static private final String[] strings = InitStrings();
	
	private ArrayList<Font> _fonts;
	
	public BasicFontBuilder()
	{
		_fonts = new ArrayList<Font>();
	}
	
	public Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style)
		 throws OcrException
	{
		// A size of zero or less becomes 1, so a request for size 0 or -3 both match, or create, a
		// size-1 font.
		if (size <= 0.0)
			size = 1;
		for (Font font : _fonts)
		{
      boolean b1, b3;
      b1 = font.getFontFamily().equals(family);
      boolean b2 = false;
      try
      {
        b2 = font.getSize() == size;
      }
      catch (IllegalArgumentException e)
      {
        throw e;
      }
      
      try
      {
        b3 = font.getStyle().equals(style);
      }
      catch (IllegalArgumentException e1)
      {
        throw e1;
      }
      
			// A cached font matches only when family, exact float size and style set are all
			// equal; the first match in insertion order is returned.
			if (b1 && b2 && b3)
				return font;
		}
		Font rv = null;
		try
		{
			String fileName = FontFinder.getDefaultFontFinder().findFont(family,
				style);
			// A null file name means the finder has nothing for this family and style, which is
			// reported as an OcrException rather than building a Font without a file.
			if (fileName == null)
				throw new OcrException(strings[0] + family.getName()
					+ " " + style.toString());
			rv = new Font(family, size, style, fileName);
		}
		catch (IllegalArgumentException e)
		{
			// An IllegalArgumentException from the finder or the Font constructor becomes an
			// OcrException whose text names the family, size and style.
			throw new OcrException(strings[1] + family.toString()
				+ strings[3] + size + strings[2] + style.toString());
		}
		// Only reached after no cached font matched, so each cached entry differs from the others
		// in family, size or style.
		_fonts.add(rv);
		return rv;
	}
	
	public void clear()
	{
		_fonts.clear();
	}
	
	public final Font[] getFonts()
	{
		// Returns a new array each call, so callers cannot add or remove cache entries through it.
		return _fonts.toArray(new Font[_fonts.size()]);
	}
	
	// XOR-decodes an entry of the obfuscated string table
	private static String decode(String encoded)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, and the
		// resulting string is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 49;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static String[] InitStrings()
	{
		String[] rv = { decode(""), decode(""), decode(""), decode("") };
		return rv;
	}
}
