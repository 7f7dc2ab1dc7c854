package com.ixleza.pdfdoc.internals;

import java.security.MessageDigest;

/** A message digest being computed. */
public class DigestEngine {
    /**
     * Package-private: only code in this package updates or reads the digest.
     */
    final MessageDigest digest;

    DigestEngine(MessageDigest digest) {
        this.digest = digest;
    }
}
