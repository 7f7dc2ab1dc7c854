/*
 * Holds the destination of a go-to-view action and, when the document is written, turns it into a
 * mid-level GoToAction. PdfActionList builds one of these for an outline item's destination, then
 * links all mid-level actions through the first one's Next entry.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PageReferenceResolver;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.PdfAction2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/** An action that shows a destination of the document. */
public class PdfGoToViewAction extends PdfAction {
    private final PdfDestination destination;

    public PdfGoToViewAction(PdfDestination destination) {
        this.destination = destination;
    }

    public final PdfDestination getDestination() {
        return destination;
    }

    @Override
    public PdfActionType getActionType() {
        return PdfActionType.GO_TO_VIEW;
    }

    @Override
    @AtalaInternal
    public PdfAction2 toMLPdfAction(PdfDocument doc, PdfDocumentWriter writer) {
        // The destination is converted with a new PageReferenceResolver for the target document on
        // each call, and it is dereferenced here, so it must be set by the time the action is
        // written.
        return new GoToAction(destination.toMLPdfDestination(new PageReferenceResolver(doc)));
    }
}
