/*
 * Supplies this product's fixed Identity. The static initializer turns two stored constants into
 * text through decode, and the package-private constructor passes them to the Identity base class
 * together with an empty int array.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

public class JoltPdfIdentity extends Identity
{
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    JoltPdfIdentity()
    {
        // The second decoded constant goes in as the first argument and the first as the second,
        // so reordering the static block changes what the base class receives.
        super(strings[1], strings[0], new int[0]);
    }

    // Reverses the XOR scrambling of the string constants with a five-value repeating key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 101;
                break;
            case 1:
                key = 42;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 17;
                break;
            default:
                key = 97;
            }
            // XOR with the same key undoes itself, so each character is restored by the key at
            // position i % 5. Index 5, for example, reuses key 101.
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

}
