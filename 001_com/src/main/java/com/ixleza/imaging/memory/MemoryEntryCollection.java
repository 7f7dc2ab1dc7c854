/*
 * Keyed store of allocation sizes for the memory tracker, mapping each key to a SizedEntry that
 * holds the size recorded for it. hasEntry accepts null and answers false, add replaces any
 * existing entry for the key, and removeEntry rejects null or unknown keys before removing the
 * entry and returning its size.
 */
package com.ixleza.imaging.memory;

import java.util.HashMap;

public class MemoryEntryCollection {
    HashMap<Object, SizedEntry> entries;

    private static final String[] messages = { decode(""), decode(""), };

    // Reverses the XOR encoding of the message literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public MemoryEntryCollection() {
        entries = new HashMap<Object, SizedEntry>();
    }

    public boolean hasEntry(Object key) {
        if (key == null) {
            return false;
        }
        return entries.containsKey(key);
    }

    /**
     * There is no duplicate check here; PixelMemoryTracker.trackEntry calls hasEntry first and
     * throws rather than overwrite.
     */
    public void add(Object key, long entrySize) {
        entries.put(key, new SizedEntry(this, key, entrySize));
    }

    public long removeEntry(Object key) {
        if (key == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        // add only ever stores non-null SizedEntry values, so once this check passes, remove
        // yields an entry and getSize cannot hit null.
        if (!entries.containsKey(key)) {
            throw new IllegalArgumentException(messages[1] + key.toString());
        }
        SizedEntry entry = entries.remove(key);
        return entry.getSize();
    }
}
