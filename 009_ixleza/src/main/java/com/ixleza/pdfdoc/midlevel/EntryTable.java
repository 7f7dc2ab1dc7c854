/*
 * Maps PdfObject keys to XrefEntry values, so lookups depend on the keys' equals and hashCode.
 * tryGetValue reports through an AtomicReference acting as an out parameter. add keeps the first
 * entry when a key repeats, and changeEntry moves an entry to a new key by removing and re-adding
 * it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class EntryTable {
    private HashMap<PdfObject, XrefEntry> _entries = new HashMap<>();

    /**
     * Message prefix for a rejected duplicate key; the key's type name is appended to it.
     */
    private static final String errorPrefix = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The reference is set only on a hit and is left untouched when the key is absent. A key
     * mapped to a null entry still counts as found.
     */
    public boolean tryGetValue(PdfObject key, AtomicReference<XrefEntry> entryReference) {
        if (_entries.containsKey(key)) {
            entryReference.set(_entries.get(key));
            return true;
        } else {
            return false;
        }
    }

    public void add(PdfObject key, XrefEntry entry) {
        if (_entries.containsKey(key)) {
            // a repeated NAME or NULL key is ignored, any other repeated key is rejected
            PdfObjectType keyType = key.getType();
            if (keyType != PdfObjectType.NAME && keyType != PdfObjectType.NULL) {
                throw new PdfException(errorPrefix + key.getType().toString());
            }
            return;
        }
        // Reached only for new keys, so an existing entry is never overwritten.
        _entries.put(key, entry);
    }

    /**
     * Removing a key that is absent does nothing. A null newKey just deletes the entry. Re-adding
     * goes through add, so moving onto an existing key follows the duplicate rules: it is ignored
     * for NAME or NULL keys and throws for others, after the old key is already gone.
     */
    public void changeEntry(PdfObject oldKey, PdfObject newKey, XrefEntry entry) {
        _entries.remove(oldKey);
        if (newKey != null)
            add(newKey, entry);
    }
}
