package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactive form of a generated document: its top-level fields and the default text appearance.
 */
public class PdfForm {
    private final List<FormElement> fields = new ArrayList<FormElement>();
    private PdfTextAppearance defaultAppearance;

    public List<FormElement> getFields() {
        return fields;
    }

    public PdfTextAppearance getDefaultAppearance() {
        return defaultAppearance;
    }

    public void setDefaultAppearance(PdfTextAppearance value) {
        defaultAppearance = value;
    }
}
