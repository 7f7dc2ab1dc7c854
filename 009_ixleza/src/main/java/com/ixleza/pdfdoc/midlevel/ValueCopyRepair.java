/*
 * Writes a name value into the source dictionary of a problem when the repair runs, under a fixed
 * key, and copies the same value into resultRef so the holder of that reference can see what was
 * written. Both references come from the creator, so the value is read when task runs, not at
 * construction.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class ValueCopyRepair extends ReparationMechanism<PdfDictionary, RepairContext> {
    final AtomicReference valueRef;
    final AtomicReference resultRef;

    ValueCopyRepair(AtomicReference valueRef, AtomicReference resultRef) {
        this.valueRef = valueRef;
        this.resultRef = resultRef;
    }

    public void task(Problem<PdfDictionary,RepairContext> problem, RepairContext ctx) {
        // valueRef must hold a String; any other type makes the cast throw ClassCastException
        // before the dictionary changes.
        problem.getSource().put(new PdfNameObject(key), new PdfNameObject((String)valueRef.get()));
        // resultRef is set only after put returns, so if put throws it keeps its earlier value.
        resultRef.set(valueRef.get());
    }

    // Stored strings are masked with a repeating five-value XOR sequence.
    private static String decode(String s) {
        // Each char is XORed with the mask chosen by its index modulo five, and the result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 38;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private final static String key = decode("");
}
