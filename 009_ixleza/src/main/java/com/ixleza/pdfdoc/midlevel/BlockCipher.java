package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** The cipher of one object's strings and streams; MD5 for the key computations. */
@AtalaInternal
public abstract class BlockCipher {
    public abstract byte[] encrypt(byte[] data);

    public static byte[] md5Hash(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] md5Hash(List<Byte> data) {
        // A null element throws NullPointerException on unboxing.
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = data.get(i);
        return md5Hash(bytes);
    }

    // the object key: MD5 of the file key, the object number and generation (and salt), at most 16 bytes
    static byte[] objectKey(byte[] key, int objNum, int objGen, byte[] salt) {
        byte[] in = new byte[key.length + 5 + salt.length];
        System.arraycopy(key, 0, in, 0, key.length);
        // Takes the low three bytes of the object number and the low two of the generation, least
        // significant first; higher bits are dropped. 0x012345 gives 45 23 01.
        in[key.length] = (byte) objNum;
        in[key.length + 1] = (byte) (objNum >> 8);
        in[key.length + 2] = (byte) (objNum >> 16);
        in[key.length + 3] = (byte) objGen;
        in[key.length + 4] = (byte) (objGen >> 8);
        System.arraycopy(salt, 0, in, key.length + 5, salt.length);
        byte[] hash = md5Hash(in);
        // At most 16 bytes, and the salt does not count: a 5-byte key gives 10 bytes, a 16-byte
        // key gives 16.
        byte[] result = new byte[Math.min(key.length + 5, 16)];
        System.arraycopy(hash, 0, result, 0, result.length);
        return result;
    }
}
