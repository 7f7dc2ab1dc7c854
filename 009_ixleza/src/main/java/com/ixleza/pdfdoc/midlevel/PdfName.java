/*
 * Represents a PDF name as an immutable wrapper around its text, with one shared instance per
 * distinct text handed out by fromString from a lock-guarded static cache. Equality and hashing
 * use only the text, so names also work as map keys when compared by value. toStream writes the
 * name through PdfNames helpers, wrapping it in a reference definition when the writer holds a
 * reference for it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

@AtalaInternal
public class PdfName implements PdfWritable {

    /**
     * Guards every read and write of cache in fromString.
     */
    static Object lock = new Object();
    /**
     * Maps name text to its single shared instance; nothing in this class removes entries.
     */
    static HashMap<String, PdfName> cache = new HashMap<String, PdfName>();
    private String name;

    /**
     * Private, so instances come only from fromString.
     */
    private PdfName(String name) {
        setName(name);
    }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) {
        try {
            // When the writer has a reference entry for this name, that entry replaces the
            // caller's owner for the begin, name and end writes.
            if (writer.hasReference(this)) {
                owner = writer.getReference(this);
                PdfNames.writeReferenceDefinitionBegin(this, owner, writer);
            }

            PdfNames.writeName(getName(), owner, writer);

            if (writer.hasReference(this))
                PdfNames.writeReferenceDefinitionEnd(this, owner, writer);
        }
        catch (IOException e) {
            // I/O failures surface as unchecked PdfException with the name's text in the message.
            throw new com.ixleza.pdfdoc.PdfException(
                    strings[1] + this.toString() + strings[0] + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public final String getName() {
        return name;
    }

    private final void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof PdfName))
            return false;

        PdfName pdfName = (PdfName) obj;
        return this.getName().equals(pdfName.getName());
    }

    /**
     * Manages cache: returns the shared instance for the name, creating it if needed.
     */
    public static PdfName fromString(String name) {
        // Lookup and insert run as one step under the lock, so two threads asking for the same new
        // name get the same instance.
        synchronized (lock) {
            PdfName n = null;
            n = cache.get(name);
            if (n == null) {
                n = new PdfName(name);
                cache.put(name, n);
            }
            return n;
        }
    }

    // xor-decodes an encoded message string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            // The mask cycles with position modulo 5; XOR is its own inverse, so encoding and
            // decoding use the same steps.
            switch (i % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 125;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Message fragments for the exception in toStream, decoded once at class initialization.
     */
    private static final String[] strings = new String[] {
            decode(""),
            decode("")
    };
}
