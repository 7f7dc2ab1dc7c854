package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * An action that causes the viewer to transmit a list of fields in a
 * document to a web server.<p>
 * While this action is not prohibited in annotations or document-
 * level actions, due to the lack of event context it is essentially
 * useless.  It should be used in the trigger actions of a form field,
 * or a field in the AcroForm document property.</p>
 */
@AtalaInternal
public class SubmitFormAction extends PdfAction2 {

    /** The URL to which the form submission should be sent. */
    private FileSpecification file;

    /** The flags describing the behavior of the action. */
    private EnumSet<ActionFlag> flags =
        EnumSet.noneOf(ActionFlag.class);

    /** A list of fields which should be submitted.  The list may contain
     * PdfField, TerminalField, and String.  If the list is null
     * or empty, then all fields should be submitted.  Any String value
     * in the list is either a directly specified field name, or the
     * fully qualified name of a field.
     */
    private MlArray fields;

    private static final String[] names = {decode("EQ\u001b}e^"), decode("Q0\u0019n")};

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs an empty Submit Form Action.
     */
    public SubmitFormAction() {
        super();
        this.setS(ActionType.SUBMIT_FORM);
    }

    /**
     * Constructs a Submit Form Action.
     * 
     * @param url The URL to which the form should be submitted.
     */
    public SubmitFormAction(URI url) {
        this();
        this.setF(new FileSpecification());
        this.getF().setFS(names[1]);
        this.getF().setF(url.normalize().toString());
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, FieldDictionary context,
            HashMap<String, PdfPropertyValue> propertiesUnderConstruction,
            XrefEntry ownerEntry, PdfDocumentWriter writer) throws IOException {
        if (name.equals(names[0])) {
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
                return super.writeProperty(name, value, c, propertiesUnderConstruction,
                        ownerEntry, writer);
            }
            return false;
        }
        else {
            return super.writeCustomProperty(name, value, context, propertiesUnderConstruction, ownerEntry, writer);
        }
    }

    /**
     * The location of the URI by which to submit the form.
     * 
     * @return The location of the URI by which to submit the form.
     */
    @MemberFlags
    public final FileSpecification getF() {
        return this.file;
    }

    /**
     * Sets the location of the URI by which to submit the form.
     * 
     * @param url The location of the URI by which to submit the form.
     */
    public final void  setF(FileSpecification url) {
        this.file = url;
    }


    /**
     * Determines if the action should submit the form (the default) or
     * if it should simply query the form.
     * 
     * @return flags, as an 'enum set'
     */
    @MemberFlags(flags = 544,
            elementClass = ActionFlag.class)
    public EnumSet<ActionFlag> getFlags() {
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
    public static final EnumSet<ActionFlag> defaultFlags() {
        return EnumSet.noneOf(ActionFlag.class);
    }

    /**
     * Gets the fields to submit to the URL.
     * <p>
     * The array
     * is an array of any of {@link String}, {@link PdfField} or
     * {@link TerminalField}.  The first type of string can be
     * a direct field name or a fully-qualified name listed on a page and is 
     * the preferred value type.  If the component is a {@link PdfField} or {@link TerminalField}
     * it is added to the fields to be submitted as a bona-fide indirect 
     * object instead of only as a name within the document.  To automatically
     * add an object of type {@link PdfField} or {@link TerminalField} it must either
     * be part of an AcroForm object, otherwise it must be added to 
     * the Object List of the document.</p>
     * 
     * @return an array of any of {@link String}, {@link PdfField} or
     * {@link TerminalField}.
     */
    @MemberFlags(flags = 2)
    public final MlArray getFields() {
        return this.fields;
    }

    /**
     * Sets the fields to submit to the URL.
     * <p>
     * The array parameter
     * is an array of any of {@link String}, {@link PdfField} or
     * {@link TerminalField}.  The first type of string can be
     * a direct field name or a fully-qualified name listed on a page and is 
     * the preferred value type.  If the component is a {@link PdfField} or {@link TerminalField}
     * it is added to the fields to be submitted as a bona-fide indirect 
     * object instead of only as a name within the document.  To automatically
     * add an object of type {@link PdfField} or {@link TerminalField} it must either
     * be part of the original AcroForm object, cloned into the document AcroForm
     * by the user of the object, or added to the Object List of the document.</p>
     * 
     * @param fields an array of any of {@link String}, {@link PdfField} or
     * {@link TerminalField}.
     */
    public final void setFields(MlArray fields) {
        this.fields = fields;
    }
}
