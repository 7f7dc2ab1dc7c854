/*
 * Pairs an action with an array of field names in a valued dictionary whose value the constructor
 * sets to the unmasked dictKey. Both members are plain properties that start as null, and the
 * annotated getters expose them.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfFieldActionDict extends PdfValuedDictionary {
    private PdfAction2 action;
    private String[] fields;
    
    private static final String dictKey = decode("");

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Five masks cycle by position, so character 9 (9 % 5 = 4) uses 62.
            switch (i % 5) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public PdfFieldActionDict() {
        // Each instance gets the same key at construction.
        this.setV(dictKey);
    }

    /**
     * @return the action
     */
    @MemberFlags(flags=8)
    public final PdfAction2 getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(PdfAction2 action) {
        this.action = action;
    }

    /**
     * @return the fields
     */
    @MemberFlags(flags=4)
    public final String[] getFields() {
        // The stored array itself is returned, so a caller that changes its elements changes this
        // object's fields.
        return fields;
    }

    /**
     * @param fields the fields to set
     */
    public void setFields(String[] fields) {
        // The array reference is kept as given, and null is accepted.
        this.fields = fields;
    }
    
    
}
