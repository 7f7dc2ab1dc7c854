package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfAction2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/** An action run when a bookmark, link or field is used. */
public abstract class PdfAction {
    public abstract PdfActionType getActionType();

    @AtalaInternal
    public abstract PdfAction2 toMLPdfAction(PdfDocument doc, PdfDocumentWriter writer);

    /** Adds the action read from a document, and the actions chained after it, to the list. */
    @AtalaInternal
    public static void FromMLPdfAction(MidLevelDocument doc, PdfAction2 action, PdfActionList actions) {
        // Only JavaScript and go-to actions are taken; any other kind adds nothing to the list.
        if (action instanceof JavaScriptAction)
            PdfJavaScriptAction.fromMLPdfJavaScriptAction(doc, (JavaScriptAction) action, actions);
        else if (action instanceof GoToAction) {
            PdfDestination dest = PdfDestination.fromMLPdfDestination(doc, ((GoToAction) action).getD());
            // A destination that cannot be read adds no action, but the chained actions are still
            // read.
            if (dest != null)
                actions.add(new PdfGoToViewAction(dest));
            // Chained actions are read depth first, so the list keeps the order in which they run.
            for (Object next : action.getNext())
                if (next instanceof PdfAction2)
                    FromMLPdfAction(doc, (PdfAction2) next, actions);
        }
    }
}
