package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

/** Base of the actions: the action type (S) and the actions that follow (Next). */
@AtalaInternal
public class PdfAction2 extends DelayableObject {
    private ActionType s;
    /**
     * Next starts as an empty array and has no setter, so it is never null.
     */
    private MlArray next = new MlArray();

    @MemberFlags(flags = 8)
    public final String getType() {
        return "Action";
    }

    @MemberFlags
    public final ActionType getS() {
        return s;
    }

    public final void setS(ActionType s) {
        this.s = s;
    }

    @MemberFlags(flags = 4, version = 1.2)
    public final MlArray getNext() {
        return next;
    }

    /**
     * The same empty value Next starts with.
     */
    public static MlArray defaultNext() {
        return new MlArray();
    }
}
