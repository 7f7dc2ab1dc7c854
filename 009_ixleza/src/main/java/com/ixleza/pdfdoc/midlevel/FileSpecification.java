package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A file specification: its file system (FS) and file name or URL (F). */
@AtalaInternal
public class FileSpecification extends DelayableObject {
    private String fs;
    private String f;

    /**
     * Both fields stay null until set, and no setter checks its value.
     */
    @MemberFlags(flags = 12)
    public final String getFS() {
        return fs;
    }

    public final void setFS(String fs) {
        this.fs = fs;
    }

    @MemberFlags
    public final String getF() {
        return f;
    }

    public final void setF(String f) {
        this.f = f;
    }
}
