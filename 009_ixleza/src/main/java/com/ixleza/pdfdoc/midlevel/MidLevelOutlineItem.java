package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.Color;

/** An outline item: its title, place among its siblings, colour, style flags and action. */
@AtalaInternal
public class MidLevelOutlineItem extends MidLevelOutline {
    private String title;
    private MidLevelOutline parent;
    private MidLevelOutlineItem prev;
    private MidLevelOutlineItem next;
    private PdfAction2 a;
    private Color c = Color.BLACK;
    private int f;

    // an outline item has no Type entry
    @Override
    public String getType() {
        return null;
    }

    @MemberFlags
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    @MemberFlags(flags = 1)
    public final MidLevelOutline getParent() {
        return parent;
    }

    public final void setParent(MidLevelOutline value) {
        parent = value;
    }

    @MemberFlags(flags = 1)
    public final MidLevelOutlineItem getPrev() {
        return prev;
    }

    public final void setPrev(MidLevelOutlineItem value) {
        prev = value;
    }

    @MemberFlags(flags = 1)
    public final MidLevelOutlineItem getNext() {
        return next;
    }

    public final void setNext(MidLevelOutlineItem value) {
        next = value;
    }

    @MemberFlags(flags = 4, version = 1.1)
    public final PdfAction2 getA() {
        return a;
    }

    public final void setA(PdfAction2 value) {
        a = value;
    }

    @MemberFlags(flags = 4, version = 1.4)
    public final Color getC() {
        return c;
    }

    public final void setC(Color value) {
        c = value;
    }

    public static Color defaultC() {
        return Color.BLACK;
    }

    @MemberFlags(flags = 4, version = 1.4)
    public final int getF() {
        return f;
    }

    public final void setF(int value) {
        f = value;
    }

    public static int defaultF() {
        return 0;
    }
}
