package org.jpedal.objects.raw;

import org.apache.pdfbox.cos.COSBase;

/**
 * a PDF object whose values can themselves be dictionaries
 */
public class PdfObject extends RawObjectReader {

    public PdfObject(final COSBase object) {
        super(object);
    }

    /** the value under the key (a dictionary, array or name), null if there is none */
    public PdfObject getDictionary(final int key) {
        // The wrapper holds the value itself, so an array or name read this way has an empty
        // dictionary.
        final COSBase value = dictionary.getDictionaryObject(KEYS.get(key));
        return value == null ? null : new PdfObject(value);
    }
}
