/*
 * Carries a text widget to and from the viewer's JSON map; both constructors only hand over to
 * BaseWidgetHashtable, from the widget annotation or from the raw JSON members.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

/** A text widget for the web form viewer. */
public class TextWidgetHashtable extends BaseWidgetHashtable {
    private static final long serialVersionUID = 1L;

    public TextWidgetHashtable(PdfForm targetForm, GlobalResources globalResources, TextWidgetAnnotation widget) {
        super(targetForm, globalResources, widget);
    }

    public TextWidgetHashtable(HashMap rawJson) {
        super(rawJson);
    }
}
