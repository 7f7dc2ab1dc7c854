package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class ResetFormAction extends PdfAction2 {

    /** The flags describing the behavior of the action. */
    private EnumSet<ActionFlag> flags;

    /** A list of fields which should be reset.  The list may contain
     * PdfField, TerminalField, and String.  If the list is null
     * or empty, then all fields should be reset.  Any String value
     * in the list is either a directly specified field name, or the
     * fully qualified name of a field.
     */
    private MlArray fields;

    private static final String names = decode("E|.Gq");

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Constructs a new, empty Reset Form action. */
    public ResetFormAction() {
        super();
        setS(ActionType.RESET_FORM);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, FieldDictionary context,
            HashMap<String, PdfPropertyValue> propertiesUnderConstruction, XrefEntry ownerEntry,
            PdfDocumentWriter writer) throws IOException {
        if (name.equals(names)) {
            // we don't educate the user about the need to "register"
            // the fields with the processor so if we have a non-null,
            // non-empty list, we'll hold references to all of the fields.
            if (this.getFields() != null && this.getFields().size() != 0) {
                for ( Object field : this.getFields() ) {
                    if (!(field instanceof String)) {
                        writer.getReference(field); //hold reference to object
                    }
                }
                FieldDictionary c = new FieldDictionary(context);
                c.setFlags(c.getFlags() &
                        ~2);
                return super.writeProperty(name, value, c, propertiesUnderConstruction, ownerEntry, writer);
            }
            return false;
        }
        else {
            return super.writeCustomProperty(name, value, context, propertiesUnderConstruction, ownerEntry, writer);
        }
    }

    /**
     * A set of flags that specify various characteristics of the action.
     * 
     * @return A set of flags that specify various characteristics of the action.
     */
    @MemberFlags(flags = 544,
            elementClass = ActionFlag.class)
    public final EnumSet<ActionFlag> getFlags() {
        return this.flags;
    }

    /**
     * Sets a set of flags that specify various characteristics of the action.
     * 
     * @param flags A set of flags that specify various characteristics of the action.
     */
    public final void setFlags(EnumSet<ActionFlag> flags) {
        this.flags = EnumSet.copyOf(flags);
    }

    /**
     * Returns the default flags of a field.
     *
     * @return The default flags of a field.
     */
    public static EnumSet<ActionFlag> defaultFlags() {
        return EnumSet.noneOf(ActionFlag.class);
    }


    /**
     * Gets the fields to reset.
     * <p>
     * The array
     * is an array of any of {@link String}, {@link PdfField} or
     * {@link TerminalField}.  The first type of string can be
     * a direct field name or a fully-qualified name listed on a page and is 
     * the preferred value type.  If the component is a {@link PdfField} or {@link TerminalField}
     * it is added to the fields to be reset as a bona-fide indirect 
     * object instead of only as a name within the document.  To automatically
     * add an object of type {@link PdfField} or {@link TerminalField} it must either
     * be part of an AcroForm object, otherwise it must be added to 
     * the Object List of the document.</p>
     * 
     * @return An array of fields to reset
     */
    @MemberFlags(flags = 2)
    public final MlArray getFields() {
        return this.fields;
    }

    /**
     * Sets the fields to reset.
     * <p>
     * The array parameter
     * is an array of any of {@link String}, {@link PdfField} or
     * {@link TerminalField}.  The first type of string can be
     * a direct field name or a fully-qualified name listed on a page and is 
     * the preferred value type.  If the component is a {@link PdfField} or {@link TerminalField}
     * it is added to the fields to be reset as a bona-fide indirect 
     * object instead of only as a name within the document.  To automatically
     * add an object of type {@link PdfField} or {@link TerminalField} it must either
     * be part of the original AcroForm object,cloned into the document AcroForm
     * by the user of the object, or added to the Object List of the document.</p>
     * 
     * @param fields the fields to reset
     */
    public final void setFields(MlArray fields) {
        this.fields = fields;
    }

}
