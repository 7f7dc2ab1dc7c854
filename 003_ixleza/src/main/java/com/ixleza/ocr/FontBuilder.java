/*
 * Contract for producing a font from a family, size and style set, with clear to drop whatever the
 * implementation retains; BasicFontBuilder keeps a cache that clear empties.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

public interface FontBuilder {
    Font buildFont(FontFamily paramFontFamily, float paramFloat, EnumSet<FontStyle> paramEnumSet) throws OcrException;

    void clear();
}
