/*
 * Creates StoredStream instances backed by temporary files, passing this provider to each new
 * TempFileStream.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.IOException;

/**
 * Provide streams that are backed by a temp file.
 */
public class TempFileStreamProvider implements StoredStreamProvider {
    @Override
    public StoredStream makeStream() {
        // An IOException during creation is passed with strings to PdfErrors.exception; null is
        // returned only if that call returns normally, so callers must allow for a null stream.
        try {
            return new TempFileStream(this);
        } catch (IOException e) {
            PdfErrors.exception(strings, e);
            return null;
        }
    }

    private static final String strings = decode("");

    /**
     * Reverses the XOR encoding of the string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by index modulo 5, so index 5 reuses the key of index 0.
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
