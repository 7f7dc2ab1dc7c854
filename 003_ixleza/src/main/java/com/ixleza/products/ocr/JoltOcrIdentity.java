/*
 * Supplies this OCR product's fixed identity: two strings are decoded once at class load and
 * passed in reversed order, with an empty int array, to the Identity constructor.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltOcrIdentity extends Identity {

    private static final String[] strings = {
        decode(""),
        decode("")
    };

    JoltOcrIdentity() {
        super(strings[1], strings[0], new int[]{} );
    }

    // Reverses the XOR obfuscation applied to the string literals above
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 112;
                    break;
                case 1:
                    k = 17;
                    break;
                case 2:
                    k = 105;
                    break;
                case 3:
                    k = 56;
                    break;
                default:
                    k = 43;
                    break;
            }
            // Each char is XORed with one of five keys chosen by its index mod 5, so index 7 uses
            // the case 2 key.
            cs[i] = (char) (cs[i] ^ k);
            i++;
        }
        return new String(cs).intern();
    }
}
