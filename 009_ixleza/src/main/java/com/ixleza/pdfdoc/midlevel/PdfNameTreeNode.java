/*
 * Wraps a parsed dictionary, checking in the constructor that its three optional array entries
 * have the expected shapes and element types, and throwing PdfException on the first mismatch.
 * Each present entry is stored in its field before its elements are checked, while absent entries
 * leave the field null. The three role predicates then classify the node only from which fields
 * are null, so they depend on the constructor having run or on the setters being used
 * consistently.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * Validating wrapper around a name tree node dictionary, giving typed access
 * to its kids, names and limits arrays.
 */

@AtalaInternal
public class PdfNameTreeNode {
    PdfArray kids;
    PdfArray names;
    PdfArray limits;

    /**
     * Anything other than a dictionary, including null, is rejected; the message appends the
     * offending class name, or a table string when the argument is null.
     */
    public PdfNameTreeNode(PdfObject pdfDict) {
        if (!(pdfDict instanceof PdfDictionary)) {
            throw new PdfException(
                    strings[5]
                            + (pdfDict == null ? strings[0] : pdfDict.getClass()
                                    .getName()));
        }
        PdfDictionary dict = (PdfDictionary) pdfDict;
        PdfObject kid = dict.get(strings[2]);
        if (kid != null) {
            if (kid.getType() != PdfObjectType.ARRAY) {
                throw new PdfException(strings[10]
                        + kid.getClass().getName());
            }

            setKids((PdfArray) kid);
            // Each kid must be an indirect object definition; a zero-length kids array passes
            // without error.
            for (int kidRef = 0; kidRef < getKids().length(); kidRef++) {
                PdfObject objRef = getKids().get(kidRef);
                if (objRef.getType() != PdfObjectType.OBJECT_DEF) {
                    throw new PdfException(strings[9]
                            + objRef.getClass().getName());
                }
            }
        }

        PdfObject names = dict.get(strings[6]);
        if (names != null) {
            if (names.getType() != PdfObjectType.ARRAY) {
                throw new PdfException(strings[4]
                        + names.getClass().getName());
            }

            setNames((PdfArray) names);

            // Entries come in key/value pairs, so the array length must be even.
            if ((getNames().length() & 1) == 1) {
                throw new PdfException(strings[11]);
            }

            // Only even indices, which hold the keys, are checked: for [k0, v0, k1, v1] indices 0
            // and 2 must be string or binary data, while the values may be of any type.
            for (int refItem = 0; refItem < getNames().length(); refItem += 2) {
                PdfObject objRef = getNames().get(refItem);
                if (objRef.getType() != PdfObjectType.STRING
                        && objRef.getType() != PdfObjectType.BINARY_DATA) {
                    throw new PdfException(
                            strings[12]);
                }
            }
        }
        PdfObject limit = dict.get(strings[7]);
        if (limit != null) {
            if (limit.getType() != PdfObjectType.ARRAY) {
                throw new PdfException(strings[8]
                        + limit.getClass().getName());
            }

            setLimits((PdfArray) limit);
            // The limits array must hold exactly two elements, and both must be string or binary
            // data.
            if (getLimits().length() != 2) {
                throw new PdfException(strings[1]);
            }

            for (int lim = 0; lim < getLimits().length(); lim++) {
                PdfObject objRef = getLimits().get(lim);
                if (objRef.getType() != PdfObjectType.STRING
                        && objRef.getType() != PdfObjectType.BINARY_DATA) {
                    throw new PdfException(strings[3]);
                }
            }
        }
    }

    /**
     * Returns true for kids alone, or for names alone with no limits; kids together with names, or
     * a dictionary with none of the three entries, yields false.
     */
    public boolean getIsRootNode() {
        if (getKids() != null) {
            if (getNames() == null && getLimits() == null) {
                return true;
            }
        }

        if (getKids() == null) {
            if (getNames() != null && getLimits() == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires kids and limits to be present with no names.
     */
    public boolean getIsIntermediateNode() {
        if (getKids() == null) {
            return false;
        }

        if (getNames() == null && getLimits() != null) {
            return true;
        }

        return false;
    }

    /**
     * Requires names and limits to be present with no kids.
     */
    public boolean getIsLeafNode() {
        if (getKids() == null) {
            if (getNames() != null && getLimits() != null) {
                return true;
            }
        }

        return false;
    }

    public final PdfArray getKids() {
        return kids;
    }

    /**
     * The setters store the value without any of the constructor's checks.
     */
    public final void setKids(PdfArray value) {
        kids = value;
    }

    public final PdfArray getNames() {
        return names;
    }

    public final void setNames(PdfArray value) {
        names = value;
    }

    public final PdfArray getLimits() {
        return limits;
    }

    public final void setLimits(PdfArray value) {
        limits = value;
    }
    private static final String[] strings;
    static { String[]decoded = new String[13];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        strings = decoded;    }

    // Reverses the per-character XOR masking of the string table.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with a period of five characters, so position 7 uses the same mask
            // as position 2.
            switch (i % 5) {
            case 0:
                mask = 105;
                break;
            case 1:
                mask = 15;
                break;
            case 2:
                mask = 19;
                break;
            case 3:
                mask = 99;
                break;
            default:
                mask = 5;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded strings share a single instance.
        return new String(chars).intern();
    }
}
