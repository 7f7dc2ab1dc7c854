package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

/** Destinations by name (the catalog's Dests, or the Dests of the names dictionary). */
@AtalaInternal
public class NamedDestinations extends DelayableObject {
    public void put(String name, PdfExplicitDestination destination) {
        getExtraEntries().put(name, destination);
    }

    public PdfExplicitDestination lookUp(String name) {
        Object d = getExtraEntries().get(name);
        // An entry that is not a destination gives null.
        return d instanceof PdfExplicitDestination ? (PdfExplicitDestination) d : null;
    }

    // read from a file: each entry of the catalog's Dests is a destination
    @Override
    protected Class<?> getSuggestedType(MidLevelDocument document, String name, NamedProperty property,
            PdfObject value, PdfDictionary dict, XrefEntry owner) {
        // Every entry, whatever its name, is read as a destination.
        return PdfExplicitDestination.class;
    }

    // the name and destination pairs of a name tree (the Dests of the names dictionary), its kids in turn
    void addNameTree(MidLevelDocument document, PdfObject node, int depth) {
        PdfNameTreeNode tree = new PdfNameTreeNode(document.dereferenceFileObjectIfNeeded(node));
        // Names holds keys and values in turn, and a trailing key with no value is skipped; five
        // items give two pairs.
        for (int i = 0; tree.getNames() != null && i + 1 < tree.getNames().length(); i += 2)
            put((String) PdfNames.fromFilePdfObject(document, tree.getNames().get(i), String.class, true, null),
                    new PdfExplicitDestination(tree.getNames().get(i + 1), document, null));
        // Kids are followed only to depth 32, so a cyclic tree ends.
        for (int i = 0; tree.getKids() != null && depth < 32 && i < tree.getKids().length(); i++)
            addNameTree(document, tree.getKids().get(i), depth + 1);
    }
}
