package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/** The actions of one named document script. */
public class PdfJavaScriptActionList extends ArrayList<PdfAction> {
    private static final long serialVersionUID = 1L;

    public PdfJavaScriptActionList() {
    }

    public PdfJavaScriptActionList(PdfActionList actions) {
        super(actions);
    }

    /** The first action, a JavaScript action, with the rest in its Next entry; null when there is none. */
    @AtalaInternal
    public JavaScriptAction toJSActionList(PdfDocument doc, PdfDocumentWriter writer) {
        PdfActionList list = new PdfActionList();
        list.addAll(this);
        // The first action must write as a JavaScriptAction, or this cast throws
        // ClassCastException; an empty list returns null.
        return (JavaScriptAction) list.toMLPdfAction(doc, writer);
    }
}
