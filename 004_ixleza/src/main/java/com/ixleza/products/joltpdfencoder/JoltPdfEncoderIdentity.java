/*
 * Builds the licensing identity for this product: a static initializer decodes two string
 * constants once, at class load, and the package-private constructor hands them, with an empty int
 * array, to the Identity superclass.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.Identity;

/** Identity definition for identifying with this product. */
public class JoltPdfEncoderIdentity extends Identity {

    private static final String Documentor_;
    private static final String _Documentor;

    /**
     * Runs before any constructor call, so both final fields are already decoded when super
     * receives them.
     */
    static
    {
        String[] strings = new String[2];
        strings[0] = "";
        strings[1] = "";
        _Documentor = decode(strings[0]);
        Documentor_ = decode(strings[1]);
    }

    JoltPdfEncoderIdentity() {
        // The value decoded from the second array slot is passed first.
        super(Documentor_, _Documentor, new int[] {} );
    }

    /** XOR-decodes an obfuscated string constant with a five-value repeating key. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key position repeats every five characters; for example, index 7 gives 7 % 5 =
            // 2, which selects case 2.
            switch (i % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 106;
                    break;
            }
            // XOR with the same mask undoes itself, so calling decode twice returns the original
            // text.
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
