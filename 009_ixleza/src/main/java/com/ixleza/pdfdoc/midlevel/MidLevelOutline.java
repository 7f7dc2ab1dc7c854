package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

/** The outline dictionary of a document: its first and last top-level items and the count of visible items. */
@AtalaInternal
public class MidLevelOutline extends DelayableObject {
    private MidLevelOutlineItem first;
    private MidLevelOutlineItem last;
    private int count;

    /**
     * Flag 8: Type is written as the name /Outlines, not as a string.
     */
    @MemberFlags(flags = 8)
    public String getType() {
        return "Outlines";
    }

    @MemberFlags(flags = 1)
    public final MidLevelOutlineItem getFirst() {
        return first;
    }

    public final void setFirst(MidLevelOutlineItem value) {
        first = value;
    }

    @MemberFlags(flags = 1)
    public final MidLevelOutlineItem getLast() {
        return last;
    }

    public final void setLast(MidLevelOutlineItem value) {
        last = value;
    }

    @MemberFlags(flags = 4)
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public static int defaultCount() {
        return 0;
    }

    /** Count: the items under this one that are visible when it is open (an item with a positive count is open). */
    public final void calculateCount() {
        int n = 0;
        // Walks from first through Next up to last; a closed item's negative count adds nothing.
        // Example: three items, the second open with count 2, give 1 + 3 + 1 = 5.
        for (MidLevelOutlineItem i = first; i != null; i = i == last ? null : i.getNext())
            n += 1 + Math.max(i.getCount(), 0);
        count = n;
    }

    // read from a file: the items follow First through Next; Last, Parent and Prev are linked from that chain;
    // entries the model does not name are not read (one such as SE leads back into the page tree)
    @Override
    protected void initializeProperty(MidLevelDocument document, String name, NamedProperty property,
            FieldDictionary fields, PdfObject value, boolean holdReferences, PdfDictionary dict, XrefEntry owner) {
        // Reading First rebuilds the chain: Parent and Prev are set while walking Next, and Last
        // becomes the final item, so the file's own entries for those are skipped.
        if (name.equals("First")) {
            first = (MidLevelOutlineItem) PdfNames.fromFilePdfObject(document, value, MidLevelOutlineItem.class,
                    holdReferences, owner);
            MidLevelOutlineItem prev = null;
            for (MidLevelOutlineItem i = first; i != null; prev = i, i = i.getNext()) {
                i.setParent(this);
                i.setPrev(prev);
            }
            last = prev;
        } else if (property != null && !name.equals("Last") && !name.equals("Parent") && !name.equals("Prev")) {
            super.initializeProperty(document, name, property, fields, value, holdReferences, dict, owner);
        }
    }
}
