/*
 * Signs a byte array with a private key and names the JCA signature algorithm by joining the
 * digest method's hash name, a separator string and the key's algorithm name. The constructor
 * fixes the key and the algorithm part once. Each sign call builds a fresh Signature from a named
 * provider, so calls share no signing state. The four checked security exceptions are rethrown as
 * PdfException, carrying either the cause message or the failing algorithm name.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

/**
 * Wrapper for getting a content digest signature given a private key.
 *
 */
@AtalaInternal
public class DigestSigner {
    private java.security.PrivateKey key;

    private PdfContentDigestMethod digestMethod;

    private String algorithm;

    public DigestSigner(java.security.PrivateKey key , PdfContentDigestMethod digestMethod) {
        this.key = key;
        this.digestMethod = digestMethod;
        this.algorithm = this.key.getAlgorithm();
        // Replaces any key algorithm name that begins with a given prefix with one fixed name
        // before it goes into the signature algorithm name.
        if (this.algorithm.startsWith(strings[8])) {
            this.algorithm = strings[9];
        }
    }


    public byte[] sign(byte[] digest) {

        String sigAlg = digestMethod.getHashName() + strings[1] + algorithm;
        try {
            // Asks a named provider rather than any installed one. If that provider is not
            // registered, NoSuchProviderException results; if it lacks the algorithm,
            // NoSuchAlgorithmException results.
            java.security.Signature sig = java.security.Signature.getInstance(sigAlg, strings[3]);
            sig.initSign(key);
            sig.update(digest);
            byte[] result = sig.sign();
            return result;
        } catch (java.security.SignatureException e) {
            throw new PdfException(strings[0] + e.getMessage());
        } catch (java.security.InvalidKeyException e) {
            throw new PdfException(strings[5] + e.getMessage());
        } catch (java.security.NoSuchProviderException e) {
            throw new PdfException(strings[6] + sigAlg + strings[2]);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new PdfException(strings[7] + sigAlg + strings[4]);
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    private static String decode(String encoded) {
        final int[] key = {120, 13, 102, 99, 123};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
}
