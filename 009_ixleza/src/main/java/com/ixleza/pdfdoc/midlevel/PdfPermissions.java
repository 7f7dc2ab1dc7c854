package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The permissions dictionary of the catalog (Perms): the DocMDP signature. */
@AtalaInternal
public class PdfPermissions extends DelayableObject {
    /**
     * Null when the document has no DocMDP signature; only setDocMDP sets it.
     */
    private SignatureDictionary docMDP;

    @MemberFlags(flags = 1)
    public final SignatureDictionary getDocMDP() {
        return docMDP;
    }

    public final void setDocMDP(SignatureDictionary docMDP) {
        this.docMDP = docMDP;
    }
}
