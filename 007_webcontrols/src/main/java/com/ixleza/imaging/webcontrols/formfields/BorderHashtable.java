package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BorderEffect;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** A widget's border: colour, width in points and style (the CSS name: solid, dashed, ...). */
public class BorderHashtable extends BasePdfHashtable {
    private static final long serialVersionUID = 1L;
    public static final String ColorField = "color", WidthField = "width", StyleField = "style";

    public BorderHashtable(PdfColor color, BorderStyle style, BorderEffect effect) {
        // A colour of an unsupported kind gives null, which put leaves out.
        put(ColorField, ColorToString(color));
        put(WidthField, style.getWidth());
        // Locale.ROOT keeps the enum name's letters the same in every locale; ImportInto
        // upper-cases it back.
        put(StyleField, style.getStyleKind().name().toLowerCase(Locale.ROOT));
    }

    public BorderHashtable(HashMap rawJson) {
        // Hashtable.putAll goes through put, so null members are left out.
        putAll(rawJson);
    }

    public PdfColor getBorderColor() {
        return StringToColor(getString(ColorField));
    }

    /** Writes width and style into the style; the viewer shows no border effect, so that is left as it is. */
    public void ImportInto(AtomicReference<BorderEffect> effect, BorderStyle style, BorderEffect border) {
        // An absent key leaves the style's value as it is; effect and border are not used.
        if (containsKey(WidthField))
            style.setWidth(getDouble(WidthField));
        if (containsKey(StyleField))
            style.setStyleKind(BorderStyleKind.valueOf(getString(StyleField).toUpperCase(Locale.ROOT)));
    }
}
