package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;

/**
 * Provides access to TrueType font metadata required for the underlying PDF library
 */
public class TTFontInfoProvider implements FontInfoProvider {
    /**
     * Returns metadata for the specified TrueType font or <code>null</code> if the resource does
     * not exist or its format is invalid
     * @param resourcePath Path to a TrueType font file
     * @return Null or a FontInfo object representing metadata for this font
     */
    @Override
    public FontInfo getInfo(String resourcePath){
        javax.imageio.stream.FileImageInputStream istream = null;
        try {
            // try to open the specified font file
            java.io.File file = new java.io.File(resourcePath);

            if (!file.exists())
                return null;

            istream = new javax.imageio.stream.FileImageInputStream(file);
            TrueTypeFontParser parser = new TrueTypeFontParser();

            if (parser.parse(istream)) {
                String familyName, styleName, fullName, postScriptName;

                familyName = (parser.getFontFamily() != null) ? parser.getFontFamily().value : null;
                styleName = (parser.getFontSubfamily() != null) ? parser.getFontSubfamily().value : null;
                fullName = null;
                // Check style name to decide whether full name is required
                if (parser.getFontFullName() != null)
                    fullName = parser.getFontFullName().value;
                else
                {
                    if (familyName != null && styleName != null && !styleName.equals(strings))
                        fullName = familyName + " " + styleName;
                    else
                        fullName = familyName;
                }

                postScriptName = (parser.getFontPostScriptNameRecord() != null) ? parser.getFontPostScriptNameRecord().value : null;

                if(fullName != null && familyName != null) {
                    return new FontInfo(fullName, familyName, styleName, postScriptName, FontSpecies.TRUE_TYPE, resourcePath);
                }

            }
        } catch (java.io.IOException e) {
            
        }
        finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (java.io.IOException e){}
            }

        }
		return null;
	}

    private static final String strings = "";
}
