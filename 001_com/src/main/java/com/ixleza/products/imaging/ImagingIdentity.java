/*
 * Defines the Imaging product's identity as an Identity subclass. Its two constructor strings come
 * from a static initializer that runs stored text through a position-keyed XOR before any instance
 * can be built.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

public final class ImagingIdentity
    extends Identity
{
    private static final String [] strings;

    ImagingIdentity()
    {
        // Argument order is strings[1] first, then strings[0], then an empty int array.
        super(strings[1], strings[0], new int [] {});
    }

    static
    {
        String [] decoded = new String [2];
        decoded[0] = decode("");
        decoded[1] = decode("Tb*ZgShetc\\h\"Sim}$Y{^{");
        strings = decoded;
    }

    // Each character is XOR-ed with a key chosen by its position modulo 5.
    private static String decode(String s)
    {
        char [] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int c;
            // Example: index 7 gives 7 % 5 = 2, so that char is XOR-ed with 0x4b. The result is
            // interned, so equal decoded values share one pooled String.
            switch (i % 5) {
                case 0:     c = 0x3d; break;
                case 1:     c = 0x0f; break;
                case 2:     c = 0x4b; break;
                case 3:     c = 0x3d; break;
                default:    c = 0x0e; break;
            }
            chars[i] = (char)(chars[i] ^ c);
            ++i;
        }
        return new String(chars).intern();
    }
}
