/*
 * Carries a checkbox widget to and from the viewer's JSON map; both constructors only hand over to
 * BaseWidgetHashtable, one reading the widget annotation of the form, the other the raw JSON
 * members.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

/** A checkbox widget for the web form viewer. */
public class CheckboxWidgetHashtable extends BaseWidgetHashtable {
    private static final long serialVersionUID = 1L;

    public CheckboxWidgetHashtable(PdfForm targetForm, GlobalResources globalResources,
            CheckboxWidgetAnnotation widget) {
        super(targetForm, globalResources, widget);
    }

    public CheckboxWidgetHashtable(HashMap rawJson) {
        super(rawJson);
    }
}
