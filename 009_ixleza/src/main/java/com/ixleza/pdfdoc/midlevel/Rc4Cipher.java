/*
 * Runs RC4 through the JCE ARCFOUR cipher with a private copy of the key, cut or zero-padded to
 * keyLength.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** RC4 (the JDK's ARCFOUR): each process call starts from the key afresh. */
@AtalaInternal
public class Rc4Cipher {
    private byte[] key;

    public Rc4Cipher(byte[] key) {
        this(key, key.length);
    }

    public Rc4Cipher(byte[] key, int keyLength) {
        setKey(key, keyLength);
    }

    public void setKey(byte[] key, int keyLength) {
        this.key = Arrays.copyOf(key, keyLength);
    }

    public byte[] process(byte[] data) {
        try {
            // A new cipher per call restarts the keystream, so output depends only on key and
            // data. The same call also decrypts.
            Cipher rc4 = Cipher.getInstance("ARCFOUR");
            rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
            return rc4.doFinal(data);
        } catch (GeneralSecurityException e) {
            // A missing provider or rejected key becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
