/*
 * A go-to action. Both constructors set the action type to GO_TO, and the one-argument form also
 * sets D. getSuggestedType names PdfExplicitDestination as the type for the D entry and null for
 * every other entry.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

/** An action that goes to a destination (D). */
@AtalaInternal
public class GoToAction extends PdfAction2 {
    private PdfExplicitDestination d;

    public GoToAction() {
        setS(ActionType.GO_TO);
    }

    public GoToAction(PdfExplicitDestination d) {
        this();
        this.d = d;
    }

    @MemberFlags
    public final PdfExplicitDestination getD() {
        return d;
    }

    public final void setD(PdfExplicitDestination value) {
        d = value;
    }

    @Override
    protected Class<?> getSuggestedType(MidLevelDocument document, String name, NamedProperty property,
            PdfObject value, PdfDictionary dict, XrefEntry owner) {
        return name.equals("D") ? PdfExplicitDestination.class : null;
    }
}
