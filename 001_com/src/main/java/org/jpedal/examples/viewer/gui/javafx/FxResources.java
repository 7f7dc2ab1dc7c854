/*
 * Static lookups for a cursor, a URL and an image each print one entry from a string table and
 * return null, whatever key or name is passed. The static initialiser fills that table once when
 * the class loads, passing each stored string through decode. Decode XORs every character with one
 * of five keys, chosen by the character's position modulo 5.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.net.URL;

import javafx.scene.Cursor;
import javafx.scene.image.Image;

public class FxResources {

    public static Cursor getCursor (final int key) {
        System.out.println(strings[0]);
        return null;
}

    public static URL loadUrl(final String name) {
        final URL url;

        System.out.println(strings[2]);
        url = null;

        return url;
    }

    public static Image getImage(final int key) {
        System.out.println(strings[1]);
        return null;
    }

    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode("")};
    }

    /**
     * reverses the XOR applied to the stored strings
     */
    private static String decode(final String encoded) {
        // toCharArray works on a copy, so the argument is never changed; position 5 wraps back to
        // the first key.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
