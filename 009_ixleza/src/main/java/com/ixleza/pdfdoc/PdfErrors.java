package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Methods for reporting various exceptions that are frequently thrown during operation of the API.
 *
 * This class is used internally by the API and should not be used outside it.
 */
@AtalaInternal
public class PdfErrors {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    // strings are stored XOR-masked with a repeating five-character key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Converts the exception to a PdfException and throws it.
     * @param ex The IOException to convert.
     */
    public static void exception(IOException ex) {
        exception(STRINGS[0], ex);
    }
    
    /**
     * Converts the exception to a PdfException and throws it.
     * @param msg The message to include.
     * @param ex The IOException to convert.
     */
    public static void exception(String msg, IOException ex) {
        throw new PdfException(STRINGS[2] + msg + STRINGS[1] + ex.getMessage());
    }
}
