/*
 * Resolves font names from glyph data to FontFamily objects and adjusts requested styles to fit a
 * family. mapToFontFamily caches each requested name. If constructing a FontFamily for that name
 * throws, it falls back to a fixed family name. mapToFontName checks the same cache, then probes
 * the name by building and disposing a family, and returns a fixed fallback name if that fails.
 * The three generic families are created once in the constructor and handed out by the generic
 * overload.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

public class BasicFontMapper implements FontMapper
{
	/**
	 * Keyed by the requested name; the value may be the fallback family when the requested name
	 * could not be built.
	 */
	private Hashtable<String, FontFamily> _fontsByName;
	private FontFamily _monospaceFamily;
	private FontFamily _serifFamily;
	private FontFamily _sansSerifFamily;
	static private final String[] strings = InitStrings();
	
	public BasicFontMapper()
	{
		_fontsByName = new Hashtable<String, FontFamily>();
		_monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
		_serifFamily = new FontFamily(GenericFontFamilies.SERIF);
		_sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
	}
	
	public String mapToFontName(String name)
	{
    try
    {
		  if (_fontsByName.containsKey(name))
			  return name;
    }
    catch (Exception e)
    {
      throw e;
    }

		try
		{
			// The family is built only to see whether its constructor throws, and is disposed at
			// once so the probe keeps nothing.
			new FontFamily(name).dispose();
			return name;
		}
		catch (Exception e ) {
		}
		// Any exception from the probe maps the name to the fixed fallback name.
		return strings[1];
	}
	
	public FontFamily mapToFontFamily(String name)
	{
		FontFamily rv = null;

    try
    {
		  if (_fontsByName.containsKey(name))
      {
			  return _fontsByName.get(name);
      }
    }
    catch (Exception e)
    {
      throw e;
    }

		try
		{
			rv = new FontFamily(name);
		}
		catch (Exception e)
		{
			rv = new FontFamily(strings[2]);
		}
		// The name is cached whether it resolved or fell back, so a later lookup of a failing name
		// returns the cached fallback without trying again.
		_fontsByName.put(name, rv);
		return rv;
	}
	
	public FontFamily mapToFontFamily(GenericFontFamilies generic)
	{
		// Only SERIF and MONOSPACE are tested; any other value goes to the sans-serif family.
		if (generic == GenericFontFamilies.MONOSPACE)
			return _monospaceFamily;
		if (generic == GenericFontFamilies.SERIF)
			return _serifFamily;
		else
			return _sansSerifFamily;
	}
	
	public EnumSet<FontStyle> remapStyle(FontFamily family, EnumSet<FontStyle> style)
	{
		String t = family.getName();
    // For the one family whose name equals strings[0], a style set lacking ITALIC is replaced by a
    // set holding only ITALIC, dropping any other flags; in every other case the caller's set is
    // returned as given.
    if (t.equals(strings[0]) && !style.contains(FontStyle.ITALIC))
			return EnumSet.of(FontStyle.ITALIC);
		else
			return style;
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
					key = 103;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static String[] InitStrings()
	{
		String[] rv = { decode(""), decode(""), decode("") };
		return rv;
	}
}
