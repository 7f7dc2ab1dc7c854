package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.FontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import javax.imageio.stream.FileImageInputStream;
import java.io.File;
import java.io.IOException;

/** The fonts of a generated document. */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
    private FontManager systemFonts;

    /**
     * The resource name of the font of that name: the font already added under it, or else the TrueType
     * font of that name among the system's fonts, added now.
     */
    public String addFromFontName(String fontName) throws IOException {
        // A name already added returns at once, without looking for a font on disk.
        if (contains(fontName))
            return fontName;
        // The system font list is fetched only on the first name not already added.
        if (systemFonts == null)
            systemFonts = FontManager.getLinuxFontManager();
        String path = systemFonts.getFontPath(fontName);
        // A font name with no font path fails before anything is added.
        if (path == null)
            throw new IOException("no font named " + fontName);
        // The stream is closed once the resource is built, so the resource cannot read from it
        // later.
        try (FileImageInputStream in = new FileImageInputStream(new File(path))) {
            return add(fontName, new PdfTrueTypeFontResource(in));
        }
    }
}
