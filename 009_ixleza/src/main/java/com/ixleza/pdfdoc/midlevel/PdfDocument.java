/*
 * Models the catalog as getter and setter pairs, with Type fixed to Catalog. The page tree is
 * built with the catalog and cannot be swapped, so pages are added through getPages().getKids();
 * every other entry starts null until a setter fills it. getToDo hands out the live list itself,
 * and getPageIndexFromProxy looks a page up among the tree's kids by object or by shared
 * cross-reference entry.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/** The document catalog: the page tree, permissions, output intents and metadata. */
@AtalaInternal
public class PdfDocument extends DelayableObject {
    /**
     * Final and created here, so the page tree lives exactly as long as the catalog; only the
     * pages inside it change.
     */
    private final PdfPageTree pages = new PdfPageTree();
    private PdfPermissions perms;
    private MlArray outputIntents;
    private XmpMetadata metadata;
    private NamedDestinations dests;
    private PdfNamesDictionary names;
    private MidLevelOutline outlines;
    private CatalogMemo openAction;
    /**
     * Handed out as is by getToDo and never copied, so resolvers added by callers stay with this
     * catalog.
     */
    private final List<DestinationPageResolver> toDo = new ArrayList<DestinationPageResolver>();

    @MemberFlags(flags = 8)
    public final String getType() {
        return "Catalog";
    }

    @MemberFlags(flags = 1)
    public final PdfPageTree getPages() {
        return pages;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final PdfPermissions getPerms() {
        return perms;
    }

    public final void setPerms(PdfPermissions perms) {
        this.perms = perms;
    }

    @MemberFlags(flags = 4, version = 1.4)
    public final MlArray getOutputIntents() {
        return outputIntents;
    }

    public final void setOutputIntents(MlArray outputIntents) {
        this.outputIntents = outputIntents;
    }

    @MemberFlags(flags = 5, version = 1.4)
    public final XmpMetadata getMetadata() {
        return metadata;
    }

    public final void setMetadata(XmpMetadata metadata) {
        this.metadata = metadata;
    }

    @MemberFlags(flags = 5, version = 1.1)
    public final NamedDestinations getDests() {
        return dests;
    }

    public final void setDests(NamedDestinations value) {
        dests = value;
    }

    @MemberFlags(flags = 5, version = 1.2)
    public final PdfNamesDictionary getNames() {
        return names;
    }

    public final void setNames(PdfNamesDictionary value) {
        names = value;
    }

    @MemberFlags(flags = 5)
    public final MidLevelOutline getOutlines() {
        return outlines;
    }

    public final void setOutlines(MidLevelOutline value) {
        outlines = value;
    }

    @MemberFlags(flags = 5, version = 1.1)
    public final CatalogMemo getOpenAction() {
        return openAction;
    }

    public final void setOpenAction(CatalogMemo value) {
        openAction = value;
    }

    // the destinations read with a page number, resolved once the pages are known
    public final List<DestinationPageResolver> getToDo() {
        return toDo;
    }

    /** The index of the page, or of the page that stands for the same file page; -1 if it is not one of the pages. */
    public final int getPageIndexFromProxy(PdfPage page) {
        // The kids are searched in order, so when two kids share the page's entry the first one's
        // index is returned.
        List<PdfPage> kids = pages.getKids();
        // A kid matches when it is the same object, or when the page has a cross-reference entry
        // and the kid holds that very entry, compared by identity; a new page, whose entry is
        // null, only ever matches itself.
        for (int i = 0; i < kids.size(); i++)
            if (kids.get(i) == page || page.getXrefEntry() != null && page.getXrefEntry() == kids.get(i).getXrefEntry())
                return i;
        // Reached when no kid matches, and at once when the tree has no kids.
        return -1;
    }
}
