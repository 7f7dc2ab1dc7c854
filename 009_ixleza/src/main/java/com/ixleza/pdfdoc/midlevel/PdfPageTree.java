package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

/** The page tree: its pages (Kids) and their count. */
@AtalaInternal
public class PdfPageTree extends DelayableObject {
    private final MlArray kids = new MlArray();

    @MemberFlags(flags = 8)
    public final String getType() {
        return "Pages";
    }

    @MemberFlags(flags = 1)
    public final MlArray getKids() {
        return kids;
    }

    @MemberFlags
    public final int getCount() {
        return kids.size();
    }
}
