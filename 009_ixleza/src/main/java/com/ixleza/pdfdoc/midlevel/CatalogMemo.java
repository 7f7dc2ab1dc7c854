package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * The catalog's open action (A), written by reference as the action itself; it is held back
 * until the pages it may go to are written.
 */
@AtalaInternal
public class CatalogMemo extends DelayableObject {
    private Object a;

    /**
     * Not marked with MemberFlags, so the base writer skips it; writeProperties below writes it
     * instead.
     */
    public final Object getA() {
        return a;
    }

    public final void setA(Object value) {
        a = value;
    }

    @Override
    protected void writeProperties(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        // The action's own entries go straight into this dictionary. a must be a DelayableObject;
        // with no action the dictionary is empty.
        if (a != null)
            ((DelayableObject) a).writeProperties(owner, writer);
    }
}
