package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** A widget's text: font name, size in points and colour; the form's default text where the widget has none. */
public class PdfTextAppearanceHashtable extends BasePdfHashtable {
    private static final long serialVersionUID = 1L;
    public static final String FontNameField = "fontName", FontSizeField = "fontSize", ColorField = "color";

    public PdfTextAppearanceHashtable(PdfTextAppearance appearance, PdfTextAppearance formDefault, PdfBounds bounds,
            PdfResourceManager fonts) {
        // The widget's own appearance wins; with neither, the table stays empty.
        PdfTextAppearance text = appearance != null ? appearance : formDefault;
        if (text == null)
            return;
        put(FontNameField, text.getFontName());
        // size 0 is auto size: at most the widget's height
        put(FontSizeField, text.getFontSize() > 0 ? text.getFontSize() : bounds.getHeight());
        // A colour of an unsupported kind gives null, which put leaves out.
        put(ColorField, ColorToString(text.getFillColor()));
    }

    public PdfTextAppearanceHashtable(HashMap rawJson) {
        putAll(rawJson);
    }

    /** Sets a text appearance of this font, added to the document's fonts if it is not there yet. */
    public void ImportInto(AtomicReference<PdfTextAppearance> appearance, PdfFontManager fonts) throws IOException {
        // Without a font name nothing is set and appearance keeps its value.
        if (getString(FontNameField) == null)
            return;
        // A font name needs a size with it; a missing size throws NullPointerException.
        PdfTextAppearance text = new PdfTextAppearance(fonts.addFromFontName(getString(FontNameField)),
                getDouble(FontSizeField));
        text.setFillColor(StringToColor(getString(ColorField)));
        appearance.set(text);
    }
}
