/*
 * Holds the items of a parsed array in order; the constructor copies them into its own list, so
 * later changes to the passed array do not reach it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A parsed PDF array.
 */
@AtalaInternal
public class PdfArray extends PdfObject {
    private final List<PdfObject> items;

    public PdfArray(PdfObject[] items) {
        this.items = new ArrayList<PdfObject>(Arrays.asList(items));
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.ARRAY;
    }

    public int length() {
        return items.size();
    }

    public PdfObject get(int index) {
        // An index outside 0 to length minus one throws IndexOutOfBoundsException.
        return items.get(index);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
