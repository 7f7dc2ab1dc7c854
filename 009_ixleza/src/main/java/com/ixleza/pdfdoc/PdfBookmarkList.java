package com.ixleza.pdfdoc;

import java.util.ArrayList;

/** The bookmarks at one level of a bookmark tree. */
public class PdfBookmarkList extends ArrayList<PdfBookmark> {
    /**
     * Entries may be null; PdfBookmarkVisitor skips them.
     */
    private static final long serialVersionUID = 1L;
}
