package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/** A page: its parent, media box, resources, contents and annotations. */
@AtalaInternal
public class PdfPage extends DelayableObject {
    private PdfPageTree parent;
    /**
     * Defaults to 612 by 792 points, a US Letter page (8.5 by 11 inches at 72 points per inch).
     */
    private Rectangle2D.Float mediaBox = new Rectangle2D.Float(0, 0, 612, 792);
    /**
     * Each page starts with its own empty resources object, and there is no setter to replace it.
     */
    private DelayableObject resources = new DelayableObject();
    private PdfStream contents;
    /**
     * Final and never null; annotations are added through the array getAnnots returns.
     */
    private final MlArray annots = new MlArray();
    private XrefEntry xrefEntry;

    public PdfPage() {
    }

    // stands for the page of a read file with that entry
    public PdfPage(MidLevelDocument document, XrefEntry entry) {
        // The document is not kept; only the entry marks the page as read from a file.
        xrefEntry = entry;
    }

    public static PdfPage emptyPage(MidLevelDocument document) {
        // Same as the no-argument constructor; the document is not used.
        return new PdfPage();
    }

    // the entry of the file page this one stands for; null for a new page
    public final XrefEntry getXrefEntry() {
        return xrefEntry;
    }

    // the page of a read file this one was made from: pages are not copied here, so each is its own
    public final PdfPage getSourceProxy() {
        return this;
    }

    // the page written when a destination refers to this one
    public final PdfPage getPage() {
        return this;
    }

    @MemberFlags(flags = 8)
    public final String getType() {
        return "Page";
    }

    @MemberFlags(flags = 1)
    public final PdfPageTree getParent() {
        return parent;
    }

    public final void setParent(PdfPageTree parent) {
        this.parent = parent;
    }

    @MemberFlags
    public final Rectangle2D.Float getMediaBox() {
        return mediaBox;
    }

    public final void setMediaBox(Rectangle2D.Float mediaBox) {
        this.mediaBox = mediaBox;
    }

    @MemberFlags
    public final DelayableObject getResources() {
        return resources;
    }

    @MemberFlags(flags = 1)
    public final PdfStream getContents() {
        return contents;
    }

    public final void setContents(PdfStream contents) {
        this.contents = contents;
    }

    @MemberFlags(flags = 5)
    public final MlArray getAnnots() {
        return annots;
    }

    /**
     * A new empty array on each call, never the page's own.
     */
    public static MlArray defaultAnnots() {
        return new MlArray();
    }
}
