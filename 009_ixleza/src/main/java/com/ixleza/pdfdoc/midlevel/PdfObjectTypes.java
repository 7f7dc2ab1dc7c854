package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The model class for a read dictionary, chosen by its Type entry. */
@AtalaInternal
public final class PdfObjectTypes {
    private PdfObjectTypes() {
    }

    // the class for the dictionary's Type, else the fallback (MlDecodeParms when none is given)
    public static Class<?> objectTypeFromFilePdfDict(MidLevelDocument document, PdfDictionary dict, Class<?> fallback,
            XrefEntry owner) {
        PdfObject type = dict.get("Type");
        // A missing Type, or one that is not a name, matches no case and gets the fallback.
        String name = type instanceof PdfNameObject ? ((PdfNameObject) type).getValue() : "";
        // Matching is exact and case-sensitive: a Type of /page gets the fallback, not PdfPage.
        switch (name) {
        case "Annot":
            return Annotation.class;
        case "Action":
            return PdfAction2.class;
        case "Catalog":
            return PdfDocument.class;
        case "Pages":
            return PdfPageTree.class;
        case "Page":
            return PdfPage.class;
        case "Filespec":
            return FileSpecification.class;
        default:
            return fallback != null ? fallback : MlDecodeParms.class;
        }
    }
}
