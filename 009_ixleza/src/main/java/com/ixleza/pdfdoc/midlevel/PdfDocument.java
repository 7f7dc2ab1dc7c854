package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

/** The document catalog: the page tree, permissions, output intents and metadata. */
@AtalaInternal
public class PdfDocument extends DelayableObject {
    private final PdfPageTree pages = new PdfPageTree();
    private PdfPermissions perms;
    private MlArray outputIntents;
    private XmpMetadata metadata;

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
}
