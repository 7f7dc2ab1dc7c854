package com.ixleza.ocr.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.fonts.FontSpecies;

import java.awt.font.FontRenderContext;
import java.awt.geom.Area;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Finds the TrueType file of a font family and style among the fonts installed in the usual
 * system and user font folders, read once into a catalogue of FontInfo.
 */
public class FontFinder
{
	/**
	 * Built on first use and kept for the life of the class; fonts installed later are not seen.
	 */
	private static FontFinder defaultFontFinder;
	private final List<FontInfo> fonts = new ArrayList<FontInfo>();
	private final Map<GenericFontFamilies, String> genericFamilies =
		new EnumMap<GenericFontFamilies, String>(GenericFontFamilies.class);
	private final Map<GenericFontFamilies, Area> logicalOutlines =
		new EnumMap<GenericFontFamilies, Area>(GenericFontFamilies.class);

	/**
	 * Logical outlines come first, because addFonts compares every installed font with them.
	 */
	private FontFinder(List<String> folders)
	{
		for(GenericFontFamilies generic : GenericFontFamilies.values())
			logicalOutlines.put(generic, outline(new java.awt.Font(generic.getLogicalName(), java.awt.Font.PLAIN, 1)));
		for(String folder : folders)
		{
			if(folder == null || !new File(folder).isDirectory())
				continue;
			// Files.walk goes into subfolders. A failure part-way ends this folder's walk, but
			// fonts already added from it stay.
			try(Stream<Path> files = Files.walk(Paths.get(folder)))
			{
				files.filter(FontFinder::isTrueTypeFile).forEach(this::addFonts);
			}
			catch(IOException | RuntimeException e)
			{
				// an unreadable folder holds no fonts we can use
			}
		}
	}

	/**
	 * Synchronized so concurrent first callers build one catalogue; the first call reads every
	 * font file, which can be slow.
	 */
	public static synchronized FontFinder getDefaultFontFinder()
	{
		if(defaultFontFinder == null)
		{
			String home = System.getProperty("user.home");
			String windows = System.getenv("WINDIR");
			defaultFontFinder = new FontFinder(List.of(
				System.getProperty("java.home") + "/lib/fonts", "/usr/share/fonts", "/usr/local/share/fonts",
				home + "/.fonts", home + "/.local/share/fonts", "/Library/Fonts", "/System/Library/Fonts",
				windows == null ? "" : windows + "/Fonts"));
		}
		return defaultFontFinder;
	}

	private static boolean isTrueTypeFile(Path path)
	{
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		return (name.endsWith(".ttf") || name.endsWith(".ttc")) && Files.isRegularFile(path);
	}

	private void addFonts(Path path)
	{
		try
		{
			// A .ttc collection gives several fonts, each added on its own.
			for(java.awt.Font font : java.awt.Font.createFonts(path.toFile()))
			{
				String family = font.getFamily(Locale.ROOT);
				String fullName = font.getFontName(Locale.ROOT);
				// The rest of the full name after the family is the subfamily: "X Bold Italic" in
				// family "X" gives "Bold Italic"; a full name equal to the family gives null.
				String subFamily = fullName.startsWith(family) && fullName.length() > family.length()
					? fullName.substring(family.length()).trim() : null;
				fonts.add(new FontInfo(fullName, family, subFamily, font.getPSName(),
					FontSpecies.TRUE_TYPE, path.toString()));
				Area outline = outline(font);
				for(GenericFontFamilies generic : GenericFontFamilies.values())
				{
					// The first installed font drawn exactly like a logical font becomes that
					// generic family; later matches do not replace it.
					if(!genericFamilies.containsKey(generic) && outline.equals(logicalOutlines.get(generic)))
						genericFamilies.put(generic, family);
				}
			}
		}
		catch(Exception e)
		{
			// not a font file Java can read
		}
	}

	/** A sample text drawn in the font, to tell which installed font the JDK draws a logical font with. */
	private static Area outline(java.awt.Font font)
	{
		// Same size and render context for every font, so two outlines are equal only when the
		// glyphs are.
		return new Area(font.deriveFont(50f).createGlyphVector(new FontRenderContext(null, false, false), "Rag")
			.getOutline());
	}

	/** The installed family that the JDK draws the generic family's logical font with, or null. */
	String findFamilyName(GenericFontFamilies generic)
	{
		return genericFamilies.get(generic);
	}

	/** The installed family name matching name (ignoring case), or null. */
	String findFamilyName(String name)
	{
		for(FontInfo font : fonts)
		{
			if(font.getFamily().equalsIgnoreCase(name))
				return font.getFamily();
		}
		return null;
	}

	/**
	 * The path of the plainest face of the family that is italic (italic or oblique) exactly
	 * when the style asks for it, or null when there is none.
	 */
	public String findFont(FontFamily family, EnumSet<FontStyle> style)
	{
		boolean italic = style.contains(FontStyle.ITALIC);
		FontInfo best = null;
		for(FontInfo font : FontMatcher.match(fonts,
			f -> f.getFamily().equalsIgnoreCase(family.getName()) && isItalic(f) == italic))
		{
			// The shortest full name counts as plainest: "X" wins over "X Bold"; on a tie the
			// first found stays.
			if(best == null || font.getFullName().length() < best.getFullName().length())
				best = font;
		}
		return best == null ? null : best.getPath();
	}

	private static boolean isItalic(FontInfo font)
	{
		// A null subfamily counts as not italic.
		String sub = font.getSubFamily() == null ? "" : font.getSubFamily().toLowerCase(Locale.ROOT);
		return sub.contains("italic") || sub.contains("oblique");
	}
}
