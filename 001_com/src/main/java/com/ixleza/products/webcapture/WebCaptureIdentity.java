/*
 * Defines the WebCapture product's identity as an Identity subclass. Its two constructor strings
 * come from a static initializer that passes stored text through a position-keyed XOR.
 */
package com.ixleza.products.webcapture;

import com.ixleza.products.Identity;

public final class WebCaptureIdentity extends Identity
{
    private static final String [] strings;

    WebCaptureIdentity()
    {
        // Argument order is strings[1], then strings[0], followed by an empty int array.
        super(strings[1], strings[0], new int [] {});
    }
    static
    {
        String [] decoded = new String [2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    // Each character is XOR-ed with a key chosen by its position modulo 5.
    private static String decode(String s)
    {
        char [] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int c;
            // Example: index 9 gives 9 % 5 = 4, the default branch, so that char is XOR-ed with
            // 0x2e.
            switch (i % 5) {
                case 0:     c = 0x7f; break;
                case 1:     c = 0x14; break;
                case 2:     c = 0x38; break;
                case 3:     c = 0x2a; break;
                default:    c = 0x2e; break;
            }
            chars[i] = (char)(chars[i] ^ c);
            ++i;
        }
        return new String(chars).intern();
    }
}
