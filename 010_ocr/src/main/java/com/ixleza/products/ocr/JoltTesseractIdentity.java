/*
 * Decodes two stored strings once, when the class loads, and passes them with an empty int array
 * to the base Identity constructor.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltTesseractIdentity extends Identity {
    private static final String[] _strs = {
        _decode(""),
        _decode("")
    };

    JoltTesseractIdentity() {
        super(_strs[0], _strs[1], new int[]{});
    }

    /**
     * Decodes a stored string by XOR-ing each character with a rotating five-value key.
     */
    private static String _decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by the index mod 5, so the sixth character (i = 5) gets the same
            // key, 59, as the first.
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded strings are the same object.
        return new String(chars).intern();
    }
}
