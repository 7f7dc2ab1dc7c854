package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Destinations by name (the catalog's Dests, or the Dests of the names dictionary). */
@AtalaInternal
public class NamedDestinations extends DelayableObject {
    public void put(String name, PdfExplicitDestination destination) {
        getExtraEntries().put(name, destination);
    }

    public PdfExplicitDestination lookUp(String name) {
        Object d = getExtraEntries().get(name);
        return d instanceof PdfExplicitDestination ? (PdfExplicitDestination) d : null;
    }
}
