package com.ixleza.licensing;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * Verifies an RSA (PKCS#1 v1.5) signature over a digest of the signed text.
 */
class SignatureVerifier extends RSADigestSigner {
	/**
	 * The digest must be the one the licence was signed with.
	 */
	SignatureVerifier(Digest digest) {
		super(digest);
	}
}
