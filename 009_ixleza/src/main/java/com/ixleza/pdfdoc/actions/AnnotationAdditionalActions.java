package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfAction2;
import com.ixleza.products.AtalaInternal;

/** The actions an annotation runs on its events, read from and written to the document. */
public class AnnotationAdditionalActions {
    /**
     * Created with the object and never replaced, so callers add to this list directly.
     */
    private final PdfActionList onFieldValueChanging = new PdfActionList();

    /** The actions run when the value of the annotation's field changes. */
    public PdfActionList getOnFieldValueChanging() {
        return onFieldValueChanging;
    }

    /** Adds the action read from a document, and those chained after it, to the list and returns it. */
    @AtalaInternal
    public static PdfActionList fromAction(MidLevelDocument doc, PdfAction2 action, PdfActionList actions) {
        // A null action leaves the list unchanged; the same list is returned so calls can be
        // chained.
        if (action != null)
            PdfAction.FromMLPdfAction(doc, action, actions);
        return actions;
    }
}
