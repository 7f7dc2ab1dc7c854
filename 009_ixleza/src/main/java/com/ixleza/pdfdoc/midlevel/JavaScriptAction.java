package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A PDF action that allows for execution of JavaScript.
 * 
 */
@AtalaInternal
public class JavaScriptAction extends PdfAction2 {

    /** The text of the JavaScript to execute. */
    private String javaScript;

    /** A stream that contains the javascript text. */
    private PdfStream javaScriptStream;

    private static final String[] strings = {
        decode("$U\u001a\u000fzgC"), decode("+L9\u001fI{]B"), decode("&\u0003].F#B^; T.KR&!A\u001el/eiJmC\u00034)X*G#FoH!A\u00149\u0006*")
    };

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Construct a JavaScript PDF action. */
    public JavaScriptAction() {
        super();
        setS(ActionType.JAVA_SCRIPT);
    }

    public JavaScriptAction(String javaScript) {
        this();
        setJS(javaScript);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, FieldDictionary context,
            HashMap<String, PdfPropertyValue> propertiesUnderConstruction, XrefEntry ownerEntry,
            PdfDocumentWriter writer) throws IOException {
        if (name.equals(strings[1])) {
            PdfNames.writeName(name, ownerEntry, writer);
            if (this.getJSStream() != null) {
                PdfNames.writeReferencedObject(this.getJSStream(), ownerEntry, writer);
                return true;
            }
            else if (this.getJS() != null) {
                PdfNames.stringWriter(this.getJS(), ownerEntry, writer, new FieldDictionary());
                return true;
            }
            throw new PdfException(strings[2]);
        }
        else {
            return super.writeCustomProperty(name, value, context, propertiesUnderConstruction, ownerEntry, writer);
        }
    }

    @Override
    protected void initializeProperty(MidLevelDocument document, String propertyName, NamedProperty reflector,
            FieldDictionary context, PdfObject value, boolean holdReferences,
            PdfDictionary propertiesUnderConstruction,
            XrefEntry ownerEntry) {
        if (propertyName.equals(strings[0])) {
            AtomicReference<XrefEntry> ref = new AtomicReference<XrefEntry>(ownerEntry);
            PdfObject obj = document.dereferenceFileObjectIfNeeded(value, ref);
            ownerEntry = ref.get();
            if (obj.getType() == PdfObjectType.STRING) {
                setJS((String) PdfNames.fromFilePdfObject(document, obj, null,  true, ownerEntry));
            }
            else if (obj.getType() == PdfObjectType.STREAM) {
                setJSStream((PdfStream) PdfNames.fromFilePdfObject(document, obj, PdfStream.class, true, ownerEntry));
            }
        }
        else {
            super.initializeProperty(document, propertyName, reflector, context, value,
                    holdReferences, propertiesUnderConstruction, ownerEntry);
        }
    }

    /**
     * The JavaScript to execute in response to this action.
     *
     * @return The JavaScript, as text.
     */
    @MemberFlags(flags = 2)
    public final String getJS() {
        return this.javaScript;
    }

    /**
     * Sets the JavaScript to execute in response to this action.
     * This property is required.
     * 
     * @param js The JavaScript to execute.
     */
    public final void setJS(String js) {
        this.javaScript = js;
    }

    /**
     * Gets a stream containing the JavaScript to execute.
     * 
     * @return A stream containing the JavaScript to execute.
     */
    public final PdfStream getJSStream() {
        return this.javaScriptStream;
    }

    /**
     * Sets a stream containing the JavaScript to execute.
     * 
     * @param stream A stream containing the JavaScript to execute.
     */
    public final void setJSStream(PdfStream stream) {
        this.javaScriptStream = stream;
    }
}
