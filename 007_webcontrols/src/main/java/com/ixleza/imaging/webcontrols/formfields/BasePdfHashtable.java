package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfColorValue;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The properties of a PDF form element as the web form viewer reads and writes them (as JSON): colours are
 * "#rrggbb" (CMYK ones "c,m,y,k"), bounds are in points from the top left of the page.
 */
public abstract class BasePdfHashtable extends Hashtable<String, Object> {
    private static final long serialVersionUID = 1L;

    /** A null value leaves the key out: a Hashtable holds no nulls. */
    @Override
    public synchronized Object put(String key, Object value) {
        // Returns the previous value in both cases.
        return value == null ? remove(key) : super.put(key, value);
    }

    public String getString(String key) {
        return (String) get(key);
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        // A missing key is false; a value that is not a Boolean throws ClassCastException.
        return value != null && (Boolean) value;
    }

    public double getDouble(String key) {
        // A missing key throws NullPointerException; any Number is accepted, so JSON integers
        // work.
        return ((Number) get(key)).doubleValue();
    }

    /** The widget's bounds in points (72 per inch, the page's own resolution), y down from the page's top. */
    public Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation widget) {
        PdfBounds b = widget.getBounds();
        PdfBounds page = widget.getParentPage().getMediaBox();
        // PDF y grows upward, so the distance from the top is page top minus widget top: page top
        // 792, widget top 700 gives y 92.
        return new Rectangle2D.Double(b.getLeft() - page.getLeft(), page.getTop() - b.getTop(), b.getWidth(),
                b.getHeight());
    }

    /** A gray, RGB or CMYK colour as "#rrggbb"; null for none or another kind. */
    public String ColorToString(PdfColor color) {
        PdfColorValue value = ReflectionCaster.as(color, PdfColorValue.class);
        // A colour that is not a PdfColorValue gives no channels and so null.
        double[] c = value == null ? new double[0] : value.getChannels();
        if (c.length == 1)
            c = new double[] { c[0], c[0], c[0] };
        else if (c.length == 4)
            c = new double[] { (1 - c[0]) * (1 - c[3]), (1 - c[1]) * (1 - c[3]), (1 - c[2]) * (1 - c[3]) };
        else if (c.length != 3)
            return null;
        // Channels from 0 to 1 give two hex digits each.
        return String.format("#%02x%02x%02x", Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255));
    }

    public String CmykColorToString(PdfCmykColor color) {
        if (color == null)
            return null;
        double[] c = color.getChannels();
        // Locale.ROOT keeps '.' as the decimal point, so commas only separate values:
        // "0.0,1.0,0.5,0.0".
        return String.format(Locale.ROOT, "%s,%s,%s,%s", c[0], c[1], c[2], c[3]);
    }

    public PdfColor StringToColor(String text) {
        if (text == null)
            return null;
        // Drops the leading '#': "#ff8000" gives 0xff8000; other text throws
        // NumberFormatException.
        int rgb = Integer.parseInt(text.substring(1), 16);
        // Six hex digits leave the top byte zero, so the red shift needs no mask: 0xff8000 gives
        // 1.0, about 0.502 and 0.
        return PdfColorFactory.fromRgb((rgb >> 16) / 255.0, (rgb >> 8 & 255) / 255.0, (rgb & 255) / 255.0);
    }

    public PdfCmykColor StringToCmykColor(String text) {
        if (text == null)
            return null;
        // Expects the four values CmykColorToString writes; fewer throw
        // ArrayIndexOutOfBoundsException.
        String[] c = text.split(",");
        return new PdfCmykColor(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]),
                Double.parseDouble(c[3]));
    }
}
