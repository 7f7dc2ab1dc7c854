package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelFormField;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * The widget of a text field: shows the field's text.
 */
public class TextWidgetAnnotation extends BaseWidgetAnnotation {
    private String value;
    private String defaultValue;

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        // Stored only after throwIfReadOnly has returned it.
        this.value = throwIfReadOnly(value);
    }

    public final String getDefaultValue() {
        return defaultValue;
    }

    public final void setDefaultValue(String value) {
        defaultValue = throwIfReadOnly(value);
    }

    @Override
    public String getValueAsString() {
        return getValue();
    }

    @Override
    public String getDefaultValueAsString() {
        return getDefaultValue();
    }

    @AtalaInternal
    @Override
    public Annotation makeFinalAnnot() {
        // The widget is written out as a mid-level form field.
        return new MidLevelFormField();
    }

    /** A text value given either as a string or as a stream; null if neither or the stream cannot be read. */
    @AtalaInternal
    public static String getTextFromStringOrStream(String text, PdfStream stream) {
        // A non-null string wins over the stream even when both are given; with neither, null is
        // returned.
        if (text != null || stream == null) {
            return text;
        }
        try {
            return stream.readToEnd();
        } catch (IOException e) {
            // A read failure yields null, the same as no value, so callers cannot tell the two
            // apart.
            return null;
        }
    }
}
