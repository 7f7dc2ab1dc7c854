/*
 * Holds a flat list of pages; callers add pages through the live list from getKids, and Count is
 * the list's current size at every call, never stored separately.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/** The page tree: its pages (Kids) and their count. */
@AtalaInternal
public class PdfPageTree extends DelayableObject {
    private final List<PdfPage> kids = new ArrayList<PdfPage>();

    @MemberFlags(flags = 8)
    public final String getType() {
        return "Pages";
    }

    @MemberFlags(flags = 1)
    public final List<PdfPage> getKids() {
        return kids;
    }

    @MemberFlags
    public final int getCount() {
        return kids.size();
    }
}
