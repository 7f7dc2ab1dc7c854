/*
 * Writes one integer entry into a target dictionary when the repair runs, storing the position
 * under a fixed key. Target and position are fixed at construction, so running task again writes
 * the same entry again.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class IntegerPutRepair extends ReparationMechanism<MidLevelDocument,RepairSession> {
    final DocumentContext source;
    final PdfDictionary target;
    final long position;

    IntegerPutRepair(DocumentContext source, PdfDictionary target, long position) {
        this.source = source;
        this.target = target;
        this.position = position;
    }

    @Override
    public void task(Problem<MidLevelDocument, RepairSession> problem, RepairSession ctx) {
        // The long position is narrowed to int, so values above Integer.MAX_VALUE wrap: 3000000000
        // becomes -1294967296.
        target.put(key, new IntValue((int)position));
    }

    // Stored strings are masked with a repeating five-value XOR sequence.
    private static String decode(String s) {
        // Index i uses the mask at i mod 5, and interning makes equal results share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private final static String key = decode("");
}
