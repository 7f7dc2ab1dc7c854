/*
 * Models a non-terminal form field as a DelayableObject: partial name T, parent and kids, each
 * exposed through a MemberFlags getter with its own flags. kids starts as an empty MlArray and has
 * no setter, so callers add to it in place.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

/** A non-terminal form field: its partial name, its parent and its kids. */
@AtalaInternal
public class FieldNode extends DelayableObject {
    private String t;
    private DelayableObject parent;
    private MlArray kids = new MlArray();

    @MemberFlags(flags = 4)
    public final String getT() {
        return t;
    }

    public final void setT(String t) {
        this.t = t;
    }

    @MemberFlags(flags = 5)
    public final DelayableObject getParent() {
        return parent;
    }

    public final void setParent(DelayableObject parent) {
        this.parent = parent;
    }

    @MemberFlags(flags = 1)
    public final MlArray getKids() {
        return kids;
    }
}
