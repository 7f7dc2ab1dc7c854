package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/** The pages of a TiffDocument, in the order they are saved. */
public class TiffPageCollection extends ArrayList<TiffPage> {
    public TiffPageCollection() {
    }

    /** Appends all the pages of another collection. */
    public void add(TiffPageCollection pages) {
        // The pages themselves are shared, so one page can sit in both collections.
        addAll(pages);
    }
}
