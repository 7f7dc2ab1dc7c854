/*
 * Models a widget form-field annotation. Each dictionary entry lives in a private field, exposed
 * through a getter marked with @MemberFlags and a matching setter. Two overrides hook into the
 * base class's read and write paths for one entry whose value may be a string or a PdfStream.
 * setRV and setRVStream each clear the other form when given a non-null value. setFf filters flags
 * through the overridable getLegalFlags. getFieldFullName climbs the parent FieldNode chain and
 * joins the non-empty names with dots, root first.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class FormField extends MarkupAnnotation {

    private AppearanceCharacteristics mk;
    private MidLevelBorderStyle bs;
    private FieldType fieldType;
    private HighlightMode highlightMode;
    /**
     * Parent in the field hierarchy. The name walk only follows it while ReflectionCaster.as turns
     * it into a FieldNode.
     */
    private DelayableObject parentField;
    private String fieldName;
    private String alternateName;
    private String textMark;
    /**
     * setFf never stores null here, because it maps null to an empty set.
     */
    private EnumSet<FieldFlags> flags;
    private String defaultAppearance;
    private String defaultStyle;
    private Justification justification;
    /**
     * Holds the rich value as a string. richValueStream holds it as a stream.
     */
    private String richValue;
    private PdfStream richValueStream;

    /**
     * These starting values match defaultFf and defaultH, so an untouched field reports its
     * defaults.
     */
    public FormField() {
        flags = EnumSet.noneOf(FieldFlags.class);
        highlightMode = HighlightMode.I;
        setAnnotSubType(AnnotSubType.WIDGET);
        setH(HighlightMode.I);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(MidLevelDocument document, String name, NamedProperty property, FieldDictionary fields, Object value) {
        Class type = getClass();
        if (name.equals(lookupStrings[2])) {
            NamedProperty fprop = NamedProperty.fromName(type, lookupStrings[1]);
            NamedProperty kprop = NamedProperty.fromName(type, lookupStrings[0]);
            return PdfNames.setStringOrStreamProperty(fprop, kprop, this, value);
        }

        return super.initializePropertyFromRealizedObject(document, name, property, fields, value);
    }

    @Override
    protected boolean writeCustomProperty(String field, Object value, FieldDictionary fields, HashMap<String, PdfPropertyValue> metadata, XrefEntry writeTarget, PdfDocumentWriter writer) throws IOException {
        if (field.equals(lookupStrings[3])) {
            if (getRV() != null || getRVStream() != null) {
                PdfNames.writeName(field, writeTarget, writer);
                // obtain a reference for the stream before it is written
                if (getRVStream() != null)
                    writer.getReference(getRVStream());
                // The string form takes precedence if both forms were somehow set. Normally the
                // setters leave only one.
                Object content = getRV();
                if (content == null) content = getRVStream();
                PdfNames.writeObject(content, writeTarget, writer, fields);
                return true;
            }
            return false;
        }
        return super.writeCustomProperty(field, value, fields, metadata, writeTarget, writer);
    }

    @MemberFlags(flags = 4)
    public final AppearanceCharacteristics getMK() {
        return mk;
    }

    public final void setMK(AppearanceCharacteristics value) {
        mk = value;
    }

    @MemberFlags(flags = 4)
    public final MidLevelBorderStyle getBS() {
        return bs;
    }

    public final void setBS(MidLevelBorderStyle value) {
        bs = value;
    }

    @MemberFlags(flags = 40)
    public final FieldType getFT() {
        return fieldType;
    }

    public final void setFT(FieldType value) {
        fieldType = value;
    }

    @MemberFlags(flags = 12)
    public final HighlightMode getH() {
        return highlightMode;
    }

    public final void setH(HighlightMode value) {
        highlightMode = value;
    }

    /**
     * Reported default for the H entry. It is the same mode the constructor assigns.
     */
    public static HighlightMode defaultH() {
        return HighlightMode.I;
    }

    @Override
    public DelayableObject loadParent() {
        return getParent();
    }

    @MemberFlags(flags = 5)
    public final DelayableObject getParent() {
        return parentField;
    }

    public final void setParent(DelayableObject value) {
        parentField = value;
    }

    @MemberFlags(flags = 4)
    public final String getT() {
        return fieldName;
    }

    public final void setT(String value) {
        fieldName = value;
    }

    @MemberFlags(flags = 4, version = 1.3)
    public final String getTU() {
        return alternateName;
    }

    public final void setTU(String value) {
        alternateName = value;
    }

    @MemberFlags(flags = 4, version = 1.3)
    public final String getTM() {
        return textMark;
    }

    public final void setTM(String value) {
        textMark = value;
    }

    @MemberFlags(flags = 548, elementClass = FieldFlags.class)
    public final EnumSet<FieldFlags> getFf() {
        return flags;
    }

    /**
     * Null resets to an empty set. Otherwise the given set is copied, so later changes by the
     * caller don't reach this field. Flags outside getLegalFlags are then removed. Example: if a
     * subclass allows only {A}, passing {A, B} stores {A}.
     */
    public final void setFf(EnumSet<FieldFlags> value) {
        if (value == null) {
            flags = EnumSet.noneOf(FieldFlags.class);
        } else {
            EnumSet<FieldFlags> newFlags = EnumSet.copyOf(value);
            newFlags.removeAll(EnumSet.complementOf(getLegalFlags()));
            flags = newFlags;
        }
    }

    public static EnumSet<FieldFlags> defaultFf() {
        return EnumSet.noneOf(FieldFlags.class);
    }

    /**
     * Subclasses override this to narrow which flags setFf keeps. The base version returns
     * FieldFlags.all().
     */
    protected EnumSet<FieldFlags> getLegalFlags() {
        return FieldFlags.all();
    }

    @MemberFlags(flags = 36)
    public final String getDA() {
        return defaultAppearance;
    }

    public final void setDA(String value) {
        defaultAppearance = value;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final String getDS() {
        return defaultStyle;
    }

    public final void setDS(String value) {
        defaultStyle = value;
    }

    @MemberFlags(flags = 516)
    public final Justification getQ() {
        return justification;
    }

    public final void setQ(Justification value) {
        justification = value;
    }

    /**
     * Reported default for the Q entry, used when no justification is set.
     */
    public static Justification defaultQ() {
        return Justification.LEFT_JUSTIFIED;
    }

    @MemberFlags(flags = 6, version = 1.5)
    public final String getRV() {
        return richValue;
    }

    /**
     * A non-null string drops any stream, so the writer sees only one form. Passing null clears
     * the string but leaves the stream alone.
     */
    public final void setRV(String value) {
        richValue = value;
        if (value != null && richValueStream != null) {
            richValueStream = null;
        }
    }

    public final PdfStream getRVStream() {
        return richValueStream;
    }

    /**
     * Mirror of setRV: a non-null stream drops the string, and null leaves the string as it was.
     */
    public final void setRVStream(PdfStream value) {
        richValueStream = value;
        if (value != null && richValue != null) {
            richValue = null;
        }
    }

    /**
     * Example: a widget T "city" with parent T "address" and grandparent T "form" gives "city",
     * then "address.city", then "form.address.city". A widget with empty T under a parent "x"
     * gives just "x", because no dot is added to an empty builder.
     */
    public String getFieldFullName() {
        return buildFullName(this);
    }

    private static String buildFullName(FormField field) {
        StringBuilder builder = new StringBuilder();
        appendFieldName(field, builder);
        return builder.toString();
    }

    /**
     * The child's own name goes in first. Each ancestor is then inserted at the front, so the
     * result reads root to leaf.
     */
    private static void appendFieldName(FormField child, StringBuilder builder) {
        if (child.getT() != null && child.getT().length() > 0) {
            builder.append(child.getT());
        }
        FieldNode parent = (FieldNode) ReflectionCaster.as(child.getParent(), FieldNode.class);
        if (parent != null) {
            appendParentName(parent, builder);
        }
    }

    private static void appendParentName(FieldNode parent, StringBuilder builder) {
        // A dot is added only when something follows, so a chain of nameless nodes still yields an
        // empty string.
        if (builder.length() > 0) {
            builder.insert(0, '.');
        }
        if (parent.getT() != null && parent.getT().length() > 0) {
            builder.insert(0, parent.getT());
        }
        // Recursion continues only while the next parent converts to a FieldNode. The depth equals
        // the height of the hierarchy.
        FieldNode grandparent = (FieldNode) ReflectionCaster.as(parent.getParent(), FieldNode.class);
        if (grandparent != null) {
            appendParentName(grandparent, builder);
        }
    }

    private static final String[] __names = new String[]{"", "", "", ""};
    /**
     * Filled once at class initialization from __names, with the same index order. The overrides
     * above pick entries by position.
     */
    private static final String[] lookupStrings = new String[4];

    // the strings are stored XOR-encoded with a five-value key
    static {
        for (int n = 0; n < __names.length; n++) {
            char[] c = __names[n].toCharArray();
            for (int i = 0; i < c.length; ++i) {
                int w = 46;
                switch (i % 5) {
                    case 0:
                        w = 67;
                        break;
                    case 1:
                        w = 48;
                        break;
                    case 2:
                        w = 26;
                        break;
                    case 3:
                        w = 114;
                        break;
                    case 4:
                        w = 46;
                        break;
                }
                c[i] ^= w;
            }
            // Interned so each entry is the canonical String instance for its contents.
            lookupStrings[n] = (new String(c)).intern();
        }
    }
}
