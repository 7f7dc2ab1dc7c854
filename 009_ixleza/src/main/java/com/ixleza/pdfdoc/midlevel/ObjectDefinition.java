package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An indirect object: "id gen obj ... endobj" holds its object; "id gen R" refers to it
 * and holds none until it is dereferenced.
 */
@AtalaInternal
public class ObjectDefinition extends PdfObject {
    private final int id;
    private final int generation;
    private PdfObject object;

    public ObjectDefinition(int id, int generation) {
        this.id = id;
        this.generation = generation;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.OBJECT_DEF;
    }

    public int getId() {
        return id;
    }

    public int getGeneration() {
        return generation;
    }

    // the object held; given a document, a reference is loaded from it
    public PdfObject getObject(MidLevelDocument document) {
        // A definition that already holds its object, or a call without a document, returns the
        // field as it is, which may be null.
        if (object == null && document != null)
            return document.dereferenceFileObjectIfNeeded(this);
        return object;
    }

    public void setObject(PdfObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        // Printed as a reference even for a definition, so printing one never shows the object it
        // holds.
        return id + " " + generation + " R";
    }
}
