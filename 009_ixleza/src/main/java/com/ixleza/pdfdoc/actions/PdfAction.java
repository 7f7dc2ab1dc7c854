package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfAction2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/** An action of a generated document. */
public abstract class PdfAction {
    public abstract PdfActionType getActionType();

    @AtalaInternal
    public abstract PdfAction2 toMLPdfAction(PdfDocument doc, PdfDocumentWriter writer);

    /** Adds the action read from a file to the list: JavaScript actions, the only kind there is here. */
    @AtalaInternal
    public static void FromMLPdfAction(MidLevelDocument doc, PdfAction2 action, PdfActionList actions) {
        if (action instanceof JavaScriptAction)
            PdfJavaScriptAction.fromMLPdfJavaScriptAction(doc, (JavaScriptAction) action, actions);
    }
}
