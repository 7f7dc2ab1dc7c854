package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A parameter dictionary of the model; entries it does not name stay in its extra entries. */
@AtalaInternal
public class MlDecodeParms extends DelayableObject {
    /** A dictionary read from a file as the model class given. */
    public static Object fromFilePdfDict(MidLevelDocument document, PdfDictionary dict, Class<?> type, XrefEntry owner) {
        // The fourth argument is always true here, and the owner is passed on unchanged.
        return PdfNames.fromFilePdfObject(document, dict, type, true, owner);
    }
}
