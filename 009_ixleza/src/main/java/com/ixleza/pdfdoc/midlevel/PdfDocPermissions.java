/*
 * Holds an integer of permission bits for a valued dictionary whose value the constructor sets to
 * the unmasked dictKey. It changes how optional values are reported for one field name and passes
 * every other name to the base class. The bits are read and written through getP and setP.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfDocPermissions extends PdfValuedDictionary {
    /**
     * Defaults to 0x0002, which is decimal 2 with only bit 1 set.
     */
    private int permissionBits = 0x0002;
    
    private static final String dictKey = decode("");

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask is chosen by i % 5, so character 6 uses 101, the same as character 1.
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public PdfDocPermissions() {
        // The value is set once during construction, and each new instance carries the same key.
        this.setV(dictKey);
    }

    @Override
    protected boolean hasOptionalValue(String fieldName, Object value,
            FieldDictionary fd) {
        // The P entry is never reported as having an optional value.
        if (fieldName.equals(""))
            return false;
        
        // Any other field name uses the base class rule.
        return super.hasOptionalValue(fieldName, value, fd);
    }

    /**
     * @return the permissionBits
     */
    @MemberFlags(flags=4)
    public final int getP() {
        return permissionBits;
    }

    /**
     * @param permissionBits the permissionBits to set
     */
    public void setP(int permissionBits) {
        // The value is stored unmasked, so any int, including negatives, is kept as given.
        this.permissionBits = permissionBits;
    }
    
}
