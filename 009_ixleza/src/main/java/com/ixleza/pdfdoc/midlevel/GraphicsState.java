package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** What interpreting a content stream gives: its display list. */
@AtalaInternal
public class GraphicsState {
    /**
     * Final and created once, so a caller may keep the list it returns.
     */
    private final DisplayList displayList = new DisplayList();

    public DisplayList getDisplayList() {
        return displayList;
    }
}
