package com.ixleza.pdfdoc.internals;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/** Digests over streams, by hash name (SHA256 or SHA-256). */
public final class DigestUtil {
    private DigestUtil() {
    }

    public static DigestEngine getDigest(String hashName) throws NoSuchAlgorithmException {
        // Inserts the hyphen the JCA names use: SHA256 becomes SHA-256 and SHA1 becomes SHA-1,
        // while SHA-256 stays as it is.
        return new DigestEngine(MessageDigest.getInstance(hashName.replaceFirst("^SHA(\\d)", "SHA-$1")));
    }

    // the digest of the stream from its position to its end
    public static byte[] digest(ImageInputStream data, DigestEngine engine) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end of the stream. digest() then resets the engine,
        // so it can be used again.
        for (int n; (n = data.read(buffer)) > 0;)
            engine.digest.update(buffer, 0, n);
        return engine.digest.digest();
    }
}
