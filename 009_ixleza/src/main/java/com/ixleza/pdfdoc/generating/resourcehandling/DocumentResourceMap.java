package com.ixleza.pdfdoc.generating.resourcehandling;

/** Hands out the local resource names of a document's content streams, unique in the document. */
public class DocumentResourceMap {
    private int count;

    String nextName(String prefix) {
        // One counter serves every prefix: nextName("F") then nextName("CS") gives "F1", then
        // "CS2".
        return prefix + (++count);
    }
}
