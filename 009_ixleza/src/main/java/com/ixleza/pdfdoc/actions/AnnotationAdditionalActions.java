package com.ixleza.pdfdoc.actions;

/** The actions an annotation runs on events. */
public class AnnotationAdditionalActions {
    private final PdfActionList onFieldValueChanging = new PdfActionList();

    /** The actions run when the value of the annotation's field changes. */
    public PdfActionList getOnFieldValueChanging() {
        return onFieldValueChanging;
    }
}
