package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/** An integer whose value may be set after it was referred to (a stream's Length written after its data). */
@AtalaInternal
public class PdfInteger extends WritableObject {
    /**
     * Not final, so the value can still change until the integer is written.
     */
    private int value;

    public PdfInteger(int value) {
        this.value = value;
    }

    public void setIValue(int value) {
        this.value = value;
    }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        // With a writer reference the integer is written as an indirect object of its own; without
        // one the number goes in place.
        boolean referenced = writer.hasReference(this);
        if (referenced)
            PdfNames.writeReferenceDefinitionBegin(this, writer.getReference(this), writer);
        writer.getWriter().print(value);
        // The trailing space keeps the number apart from the next token.
        writer.getWriter().print(" ");
        if (referenced)
            PdfNames.writeReferenceDefinitionEnd(this, writer.getReference(this), writer);
    }
}
