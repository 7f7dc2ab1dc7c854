/*
 * Converts a text field between the PDF form and the viewer's JSON map: from a field it sets type
 * "text" and one TextWidgetHashtable per child, and from parsed JSON it copies the entries and
 * rebuilds each child object as a TextWidgetHashtable.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON$JsonObject;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.forms.TextFormField;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A text field and its widgets for the web form viewer. */
public class TextFormFieldHashtable extends BaseFormFieldHashtable {
    private static final long serialVersionUID = 1L;

    public TextFormFieldHashtable(PdfForm targetForm, GlobalResources globalResources, TextFormField field) {
        super(targetForm, globalResources, field);
        put(TypeField, "text");
        ArrayList<Object> children = new ArrayList<Object>();
        // Each child field is cast to a text widget, so a child of another kind throws
        // ClassCastException.
        for (FormElement kid : field.getChildFields())
            children.add(new TextWidgetHashtable(targetForm, globalResources, (TextWidgetAnnotation) kid));
        put(ChildrenField, children);
    }

    public TextFormFieldHashtable(HashMap rawJson) {
        super(rawJson);
        putAll(rawJson);
        if (!(rawJson.get(ChildrenField) instanceof List))
            return;
        ArrayList<Object> children = new ArrayList<Object>();
        // Each element must be a JSON$JsonObject, and its member map becomes the widget's map; any
        // other element throws ClassCastException.
        for (Object kid : (List) rawJson.get(ChildrenField))
            children.add(new TextWidgetHashtable(((JSON$JsonObject) kid).getHashMap()));
        put(ChildrenField, children);
    }
}
