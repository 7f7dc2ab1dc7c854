/*
 * Holds the recognized text and font attributes for one glyph, and resolves them to fonts through
 * a caller-supplied FontMapper and FontBuilder. getFontFamily maps the stored font name to a
 * family. getFontStyle and getFont pass that family to remapStyle, and getFont then asks the
 * builder for a font at the stored size. Text, font name, styles, size and confidence are set at
 * construction only. Bounds, baseline, the glyph back-reference and color have setters.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

public class BasicOcrGlyphAccessor implements OcrGlyphAccessor
{
  /**
   * Messages for the IllegalArgumentExceptions thrown by the null-argument checks.
   */
  static private final String[] strings = InitStrings();
	private String _text;
	private String _fontName;
	/**
	 * Always a private copy made at construction, so later changes to the caller's set do not
	 * reach this glyph.
	 */
	private EnumSet<FontStyle> _fontStyles;
	private float _fontSize;
	private Color _color;
	private OcrGlyph _glyph;
	private Rectangle _bounds;
	private int _baseline;
	private double _confidence;
	
	public BasicOcrGlyphAccessor(char text, String fontName,
		EnumSet<FontStyle> styles, float size)
	{
    _confidence = 1;
		// Constructors without a color default to black, and those without a confidence pass 1.0.
		initialize(text, fontName, styles, size, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}
	
	public BasicOcrGlyphAccessor(char text, String fontName,
		EnumSet<FontStyle> styles, float size, Color color)
	{
    _confidence = 1;
		initialize(text, fontName, styles, size, color, 1.0);
	}
	
	public BasicOcrGlyphAccessor(char text, String fontName,
		EnumSet<FontStyle> styles, float size, Color color, double conf)
	{
    _confidence = 1;
		// The character is turned into a one-character string before delegating, so this overload
		// goes straight to the String form of initialize.
		initialize(text + "", fontName, styles, size, color, conf);
	}
	
	public BasicOcrGlyphAccessor(String text, String fontName,
		EnumSet<FontStyle> styles, float size)
	{
    _confidence = 1;
    initialize(text, fontName, styles, size, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}
	
	public BasicOcrGlyphAccessor(String text, String fontName,
		EnumSet<FontStyle> styles, float size, Color color)
	{
    _confidence = 1;
		initialize(text, fontName, styles, size, color, 1.0);
	}
	
	public BasicOcrGlyphAccessor(String text, String fontName,
		EnumSet<FontStyle> styles, float size, Color color, double conf)
	{
    _confidence = 1;
		initialize(text, fontName, styles, size, color, conf);
	}
	
	private void initialize(char text, String fontName, EnumSet<FontStyle> style,
		float size, Color color, double conf)
	{
		initialize(text + "", fontName, style, size, color, 1.0);
	}
	
	private void initialize(String text, String fontName, EnumSet<FontStyle> style,
		float size, Color color, double conf)
	{
		_text = text;
		_fontName = fontName;
		// EnumSet.copyOf throws NullPointerException for a null style set, so every constructor
		// rejects a null style.
		_fontStyles = EnumSet.copyOf(style);
		_fontSize = size;
		_color = color;
		_confidence = conf;
	}
	
	public final Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder)
		 throws OcrException
	{
    try
    {
  		// Both arguments are checked before any lookup, so a null mapper or builder fails with
  		// IllegalArgumentException and nothing is built.
  		if (fontMapper == null)
        throw new IllegalArgumentException(strings[4]);
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
    try
    {
      if (fontBuilder == null)
        throw new IllegalArgumentException(strings[3]);
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }

    // The family is resolved first because remapStyle needs it; the builder then receives the
    // stored size, with dpi playing no part.
    FontFamily fontFamily = getFontFamily(fontMapper);
    EnumSet<FontStyle> fontStyle = fontMapper.remapStyle(fontFamily, _fontStyles);
    return fontBuilder.buildFont(fontFamily, _fontSize, fontStyle);
	}
	
	public final String getFontName(FontMapper fontMapper)
	{
    try
    {
  		if (fontMapper == null)
        throw new IllegalArgumentException(strings[2]);
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
		// The mapper decides whether the stored name is kept or replaced by its fallback name.
		return fontMapper.mapToFontName(_fontName);
	}
	
	public final FontFamily getFontFamily(FontMapper fontMapper)
	{
    try
    {
		  if (fontMapper == null)
        throw new IllegalArgumentException(strings[1]);
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }

		// Each call goes through the mapper, so a BasicFontMapper's cache makes repeat calls for
		// the same name cheap.
		return fontMapper.mapToFontFamily(_fontName);
	}
	
	public final EnumSet<FontStyle> getFontStyle(FontMapper fontMapper)
	{
    try
    {
      if (fontMapper == null)
        throw new IllegalArgumentException(strings[0]);
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }

    FontFamily fontFamily = getFontFamily(fontMapper);
		// Returns whatever the mapper decides, which can be a different set from the stored
		// styles.
		return fontMapper.remapStyle(fontFamily, _fontStyles);
	}
	
	public final float getFontSize(Dpi dpi)
	{
		// The dpi argument is not used; the size is returned exactly as stored.
		return _fontSize;
	}
	
	public final OcrGlyph getGlyph()
	{
		return _glyph;
	}
	
	public final void setGlyph(OcrGlyph value)
	{
		_glyph = value;
	}
	
  public final Rectangle getBounds()
	{
		return _bounds;
	}
	
	public final void setBounds(Rectangle value)
	{
		_bounds = value;
	}
	
	public final int getBaseline()
	{
		return _baseline;
	}
	
	public final void setBaseline(int value)
	{
		_baseline = value;
	}
	
	public final String getText()
	{
		return _text;
	}
	
	public final char getChar()
	{
		// Returns the first character of the stored text, so text of length zero makes this throw
		// StringIndexOutOfBoundsException.
		return _text.charAt(0);
	}
	
	public final boolean isSingleton()
	{
		// Fixed at true for every instance, whatever the length of the stored text.
		return true;
	}
	
	public final double getConfidence()
	{
		return _confidence;
	}
	
	public final Color getColor()
	{
		return _color;
	}
	
	public final void setColor(Color value)
	{
		_color = value;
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
					key = 115;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static String[] InitStrings()
	{
		// One message for each of the five null checks, indexed from 0 to 4.
		String[] rv = { decode(""), decode(""), decode(""), decode(""), decode("") };
		return rv;
	}
}
