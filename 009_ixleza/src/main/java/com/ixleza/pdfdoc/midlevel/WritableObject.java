package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/** An object of the document model that writes itself; referenced ones as indirect objects. */
@AtalaInternal
public abstract class WritableObject {
    public abstract void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException;

    // writes obj as the indirect object of its entry
    public static void writeObject(Object obj, XrefEntry entry, PdfDocumentWriter writer, FieldDictionary context)
            throws IOException {
        // The order of these tests decides which toStream runs when an object is of more than one
        // of these types.
        if (obj instanceof WritableObject) {
            ((WritableObject) obj).toStream(entry, writer);
        } else if (obj instanceof StreamableObject) {
            ((StreamableObject) obj).toStream(entry, writer);
        } else if (obj instanceof PdfWritable) {
            ((PdfWritable) obj).toStream(entry, writer);
        } else {
            // Any other value is framed by the reference begin and end here; context is used only
            // in this case.
            PdfNames.writeReferenceDefinitionBegin(obj, entry, writer);
            PdfNames.writeValue(obj, entry, writer, context);
            PdfNames.writeReferenceDefinitionEnd(obj, entry, writer);
        }
    }
}
