/*
 * Holds a registry, ordering and supplement triple as a mutable MlDecodeParms subclass. It is
 * built either empty or from all three values, with a setter and getter for each. getUCS builds a
 * fresh preset instance from the two unmasked strings with supplement 0.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfCidSystemInfo extends MlDecodeParms {
    /**
     * Stays null, like ordering, and supplement stays 0 when the no-argument constructor is used.
     */
    private String registry;
    private String ordering;
    private int supplement;

    public PdfCidSystemInfo() {
    }

    public PdfCidSystemInfo(String registry, String ordering, int supplement) {
        // Nothing is validated here, so null strings and negative supplements are stored as given.
        this.registry = registry; this.ordering = ordering; this.supplement = supplement;
    }

    /**
     * @return the registry
     */
    @MemberFlags
    public final String getRegistry() {
        return registry;
    }
    
    /**
     * @param registry the registry to set
     */
    public final void setRegistry(String registry) {
        this.registry = registry;
    }

    /**
     * @return the ordering
     */
    @MemberFlags
    public final String getOrdering() {
        return ordering;
    }

    /**
     * @param ordering the ordering to set
     */
    public final void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    /**
     * @return the supplement
     */
    @MemberFlags
    public final int getSupplement() {
        return supplement;
    }

    /**
     * @param supplement the supplement to set
     */
    public final void setSupplement(int supplement) {
        this.supplement = supplement;
    }
    
    public static PdfCidSystemInfo getUCS() {
        // The registry comes from index 1 and the ordering from index 0. Each call returns a new
        // object, so a caller that mutates it does not affect later calls.
        return new PdfCidSystemInfo(lookupStrings[1], 
                lookupStrings[0], 0);
    }
    /**
     * This is initialized during class initialization, before any call to getUCS can read it, even
     * though it is declared after that method.
     */
    private static final String[] lookupStrings = new String[] {
        decode(""),
        decode("")
    };

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The five masks cycle by position: character 3 uses 37 and character 8 uses 37 again.
            // XOR with the same mask reverses itself.
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal unmasked strings share one instance.
        return new String(chars).intern();
    }

}
