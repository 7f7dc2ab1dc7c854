/*
 * Encrypts each object's data with RC4 under a key derived once by objectKey from the file key,
 * object number and generation.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** RC4 with the object key (security handler revisions 2 and 3). */
@AtalaInternal
public class StandardCryptographer extends BlockCipher {
    private final byte[] objectKey;

    public StandardCryptographer(byte[] key, int objNum, int objGen) {
        objectKey = objectKey(key, objNum, objGen, new byte[0]);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return new Rc4Cipher(objectKey).process(data);
    }
}
