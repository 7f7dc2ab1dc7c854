/*
 * Models one outline entry. It extends the outline class, so an item also has First, Last and
 * Count for its own child items, and calculateCount treats them the same way. The outline's
 * reading of its First chain fills in Parent and Prev, while Next is read from the file as another
 * item. The colour and flags start at the values that defaultC and defaultF return.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;

/** An outline item: its title, place among its siblings, colour, style flags and action. */
@AtalaInternal
public class MidLevelOutlineItem extends MidLevelOutline {
    private String title;
    /**
     * Either the outline root or another item, which is why it is typed as the outline class.
     */
    private MidLevelOutline parent;
    private MidLevelOutlineItem prev;
    private MidLevelOutlineItem next;
    private PdfExplicitDestination dest;
    private PdfAction2 a;
    /**
     * Starts as black, matching defaultC.
     */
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

    @MemberFlags(flags = 4)
    public final PdfExplicitDestination getDest() {
        return dest;
    }

    public final void setDest(PdfExplicitDestination value) {
        dest = value;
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

    // read from a file: the next item as an item, Dest as a destination, the action by its type (S), the colour from its three numbers
    @Override
    protected Class<?> getSuggestedType(MidLevelDocument document, String name, NamedProperty property,
            PdfObject value, PdfDictionary dict, XrefEntry owner) {
        if (name.equals("Next"))
            return MidLevelOutlineItem.class;
        if (name.equals("Dest"))
            return PdfExplicitDestination.class;
        // Only the A entry is looked up through the document, because an indirect action has to be
        // loaded before its S can be read; for every other name s stays null and neither action
        // test matches.
        PdfObject action = name.equals("A") ? document.dereferenceFileObjectIfNeeded(value) : null;
        PdfObject s = action instanceof PdfDictionary ? ((PdfDictionary) action).get("S") : null;
        // Action types other than JavaScript and GoTo, and an A that is not a dictionary, fall
        // through to the superclass's choice.
        if (s instanceof PdfNameObject && ((PdfNameObject) s).getValue().equals("JavaScript"))
            return JavaScriptAction.class;
        if (s instanceof PdfNameObject && ((PdfNameObject) s).getValue().equals("GoTo"))
            return GoToAction.class;
        return super.getSuggestedType(document, name, property, value, dict, owner);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(MidLevelDocument document, String name,
            NamedProperty property, FieldDictionary fields, Object value) {
        // A C entry with exactly three numbers, such as [1 0 0], becomes an RGB colour with float
        // components, here pure red; java.awt.Color rejects components outside 0 to 1 with an
        // IllegalArgumentException.
        double[] rgb = name.equals("C") ? PdfNames.doubleArrayFromArrayOfPdfNumber(value) : null;
        if (rgb != null && rgb.length == 3) {
            c = new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
            return true;
        }
        // Any other name, and a C array of another length, is left to the superclass.
        return super.initializePropertyFromRealizedObject(document, name, property, fields, value);
    }
}
