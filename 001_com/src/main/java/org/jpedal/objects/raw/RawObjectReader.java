package org.jpedal.objects.raw;

import java.util.Map;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;

/**
 * a PDF dictionary read by the numeric keys the decoder uses
 */
public class RawObjectReader {

    /** numeric keys and the PDF names they stand for */
    static final Map<Integer, COSName> KEYS = Map.of(
            28, COSName.L, // file length of a linearized file
            29, COSName.M, // date
            506543413, COSName.NAME, // signer
            322257476, COSName.getPDFName("Cert"),
            859785322, COSName.DECODE,
            2087749783, COSName.COLORSPACE);

    /** the object itself (a dictionary, stream, array or name) */
    final COSBase object;
    final COSDictionary dictionary;

    public RawObjectReader(final COSBase object) {
        this.object = object;
        // A non-dictionary gets an empty dictionary, so the getters return their defaults. object
        // keeps the original value.
        dictionary = object instanceof COSDictionary ? (COSDictionary) object : new COSDictionary();
    }

    public COSBase getCOSObject() {
        return object;
    }

    public int getInt(final int key) {
        // Gives 0 for a missing or non-numeric entry, so absent and zero read the same.
        return dictionary.getInt(KEYS.get(key), 0);
    }

    public String getString(final int key) {
        return dictionary.getString(KEYS.get(key));
    }

    public byte[] getBytes(final int key) {
        final COSBase value = dictionary.getDictionaryObject(KEYS.get(key));
        // Only a string value yields bytes; any other type gives null.
        return value instanceof COSString ? ((COSString) value).getBytes() : null;
    }

    /** a numeric array value such as the decode array, null if absent */
    public float[] getDictionaryValue(final int key) {
        final COSBase value = dictionary.getDictionaryObject(KEYS.get(key));
        // Anything other than an array gives null.
        return value instanceof COSArray ? ((COSArray) value).toFloatArray() : null;
    }
}
