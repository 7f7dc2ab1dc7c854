package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

/** A destination given as a dictionary: its destination is the D entry. */
@AtalaInternal
public class PdfFormMemo extends DelayableObject {
    private PdfExplicitDestination d;

    public final PdfExplicitDestination getD() {
        return d;
    }

    @Override
    protected void initializeProperty(MidLevelDocument document, String name, NamedProperty property,
            FieldDictionary fields, PdfObject value, boolean holdReferences, PdfDictionary dict, XrefEntry owner) {
        if (name.equals("D"))
            d = new PdfExplicitDestination(value, document, owner);
        else
            super.initializeProperty(document, name, property, fields, value, holdReferences, dict, owner);
    }
}
