/*
 * Holds the entries common to all annotations in the document model. getType always answers
 * "Annot", whatever the subtype. The subtype, contents, title and appearance stay null until set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/** Base of the annotations: type, subtype, rectangle, contents, title and appearance dictionary. */
@AtalaInternal
public class Annotation extends DelayableObject {
    private AnnotSubType subtype;
    /**
     * Starts as a zero-size rectangle rather than null; getRect returns this object itself, so
     * changing it changes the annotation.
     */
    private Rectangle2D.Float rect = new Rectangle2D.Float();
    private String contents;
    private String t;
    private DelayableObject ap;

    @MemberFlags(flags = 8)
    public final String getType() {
        return "Annot";
    }

    @MemberFlags
    public final AnnotSubType getSubtype() {
        return subtype;
    }

    public final void setAnnotSubType(AnnotSubType subtype) {
        this.subtype = subtype;
    }

    @MemberFlags
    public final Rectangle2D.Float getRect() {
        return rect;
    }

    public final void setRect(Rectangle2D.Float rect) {
        this.rect = rect;
    }

    @MemberFlags(flags = 4)
    public final String getContents() {
        return contents;
    }

    public final void setContents(String contents) {
        this.contents = contents;
    }

    @MemberFlags(flags = 4, version = 1.1)
    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    @MemberFlags(flags = 4, version = 1.2)
    public final DelayableObject getAP() {
        return ap;
    }

    public final void setAP(DelayableObject ap) {
        this.ap = ap;
    }
}
