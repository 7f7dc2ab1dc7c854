/*
 * Wraps a destination held in a dictionary's D entry, which is its only property.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

/** A destination given as a dictionary: its destination is the D entry. */
@AtalaInternal
public class PdfFormMemo extends DelayableObject {
    private PdfExplicitDestination d;

    @MemberFlags
    public final PdfExplicitDestination getD() {
        return d;
    }

    public final void setD(PdfExplicitDestination value) {
        d = value;
    }

    /**
     * Tells the reader to build the D value as a PdfExplicitDestination; any other key gets null,
     * so no type is suggested for it.
     */
    @Override
    protected Class<?> getSuggestedType(MidLevelDocument document, String name, NamedProperty property,
            PdfObject value, PdfDictionary dict, XrefEntry owner) {
        return name.equals("D") ? PdfExplicitDestination.class : null;
    }
}
