/*
 * Converts a checkbox field between the PDF form and the viewer's JSON map: from a field it sets
 * type "checkbox" and one CheckboxWidgetHashtable per child, and from parsed JSON it copies the
 * entries and rebuilds each child object as a CheckboxWidgetHashtable.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON$JsonObject;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A checkbox field and its widgets for the web form viewer. */
public class CheckboxFormFieldHashtable extends BaseFormFieldHashtable {
    private static final long serialVersionUID = 1L;

    public CheckboxFormFieldHashtable(PdfForm targetForm, GlobalResources globalResources, CheckboxFormField field) {
        super(targetForm, globalResources, field);
        put(TypeField, "checkbox");
        ArrayList<Object> children = new ArrayList<Object>();
        // Each child field is cast to a checkbox widget, so a child of another kind throws
        // ClassCastException.
        for (FormElement kid : field.getChildFields())
            children.add(new CheckboxWidgetHashtable(targetForm, globalResources, (CheckboxWidgetAnnotation) kid));
        put(ChildrenField, children);
    }

    public CheckboxFormFieldHashtable(HashMap rawJson) {
        super(rawJson);
        putAll(rawJson);
        // Without a children list the raw value stays as putAll copied it; otherwise the converted
        // list replaces it, which is why putAll comes first.
        if (!(rawJson.get(ChildrenField) instanceof List))
            return;
        ArrayList<Object> children = new ArrayList<Object>();
        for (Object kid : (List) rawJson.get(ChildrenField))
            children.add(new CheckboxWidgetHashtable(((JSON$JsonObject) kid).getHashMap()));
        put(ChildrenField, children);
    }
}
