package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A mark pushed on the parser's stack where an array or dictionary begins.
 */
@AtalaInternal
public class MarkObject extends PdfObject {
    /**
     * Which kind of container this mark opens: a dictionary or an array.
     */
    private final MarkType markType;

    public MarkObject(MarkType markType) {
        this.markType = markType;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.MARK;
    }

    public MarkType getMarkType() {
        return markType;
    }
}
