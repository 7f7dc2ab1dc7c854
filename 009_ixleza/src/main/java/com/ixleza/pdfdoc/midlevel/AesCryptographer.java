/*
 * Encrypts the data of one PDF object. The constructor derives the object key once from the
 * document key, object number and generation. Every encrypt call then uses that key with a fresh
 * IV.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-128 in CBC mode with the object key (the AESV2 crypt filter); the random IV comes first. */
@AtalaInternal
public class AesCryptographer extends BlockCipher {
    private static final byte[] SALT = { 0x73, 0x41, 0x6c, 0x54 };
    private final byte[] objectKey;

    public AesCryptographer(byte[] key, int objNum, int objGen) {
        objectKey = objectKey(key, objNum, objGen, SALT);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        try {
            byte[] iv = new byte[16];
            // A new random IV per call makes equal plaintexts encrypt to different bytes.
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(iv));
            // PKCS#5 padding always adds 1 to 16 bytes: 20 bytes give a 32-byte body and 48 bytes
            // in all, 16 bytes also give 48, and empty data gives 32.
            byte[] body = aes.doFinal(data);
            byte[] result = new byte[16 + body.length];
            System.arraycopy(iv, 0, result, 0, 16);
            System.arraycopy(body, 0, result, 16, body.length);
            return result;
        } catch (GeneralSecurityException e) {
            // Cipher failures surface as an unchecked exception, so encrypt declares no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
