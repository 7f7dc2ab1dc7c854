/*
 * Compares the code signers of the jar a class came from with the signers of this checker's own
 * jar. One shared signer is enough to match. A class from an unsigned source never matches.
 */
package com.ixleza.products.imaging;

import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.Arrays;

import com.ixleza.products.AtalaInternal;

/**
 * Tells whether a class was loaded from a jar signed by the same signer as the product's own classes.
 */
@AtalaInternal
public final class SignatureChecker
{
    private SignatureChecker()
    { }

    public static boolean isAtalaSigned(Class<?> type)
    {
        CodeSigner [] own = signers(SignatureChecker.class);
        CodeSigner [] other = signers(type);
        // If either side is unsigned the answer is false at once, so two unsigned jars never count
        // as matching.
        if (own.length == 0 || other.length == 0)
            return false;
        for (CodeSigner signer : other) {
            if (Arrays.asList(own).contains(signer))
                return true;
        }
        return false;
    }

    private static CodeSigner [] signers(Class<?> type)
    {
        CodeSource source = type.getProtectionDomain().getCodeSource();
        // A class with no code source, or a source with no signers, gives an empty array, which
        // the caller treats as unsigned.
        CodeSigner [] signers = source == null ? null : source.getCodeSigners();
        return signers == null ? new CodeSigner [0] : signers;
    }
}
