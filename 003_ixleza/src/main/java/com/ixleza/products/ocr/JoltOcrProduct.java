/*
 * Guards one product identity behind license and signature checks. Each check and metadata method
 * gets the single lazily built identity through getIdentity. Unless LicenseValidator reports the
 * jar signature check as bypassed, the method then confirms that LicenseValidator or
 * ProductMetadata passes the signature check before delegating to it. The expiration and
 * evaluation getters skip that check. The lock object serializes identity creation and the two
 * metadata calls, and failure messages come from a table decoded at class load.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.imaging.SignatureChecker;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

import java.util.Date;

public final class JoltOcrProduct {

    /**
     * Built at most once, on the first getIdentity call, and only read or written while holding
     * lock.
     */
    private static JoltOcrIdentity identity;

    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    private JoltOcrProduct() {
    }

    /**
     * Shared by getIdentity and both metadata methods; since Java monitors are reentrant, the
     * metadata methods can call getIdentity while already holding it.
     */
    private static Object lock = new Object();

    public static Identity getIdentity() {
        synchronized (lock) {
            if (identity == null) {
                identity = new JoltOcrIdentity();
            }
            return identity;
        }
    }

    public static void checkLicense() {
        Identity identity = JoltOcrProduct.getIdentity();
        try {
            // When the bypass is reported, the signature check is skipped entirely and only the
            // license lookup runs.
            if (!LicenseValidator.byPassJarSignCheck())
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(messages[3]);
            LicenseValidator.throwIfNotLicensed(identity);
        }
        catch (IxlezaLicenseException licExc) {
            throw licExc;
        }
    }

    public static boolean containsFlag(String flagName) {
        Identity identity = JoltOcrProduct.getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck())
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(messages[4]);
            return LicenseValidator.containsFlag(identity, flagName);
        }
        catch (IxlezaLicenseException licExc) {
            throw licExc;
        }
    }

    public static String getFlag(String flagName) {
        Identity identity = JoltOcrProduct.getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck())
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(messages[1]);
            return LicenseValidator.getFlagValue(identity, flagName);
        }
        catch (IxlezaLicenseException licExc) {
            throw licExc;
        }
    }

    /**
     * Unlike the other checks, a failed signature check yields false here instead of an exception,
     * while license errors from isLicensed still propagate.
     */
    public static boolean isLicensed() {
        Identity identity = JoltOcrProduct.getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck())
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    return false;
            return LicenseValidator.isLicensed(identity);
        }
        catch (IxlezaLicenseException licExc) {
            throw licExc;
        }
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value) {
        synchronized(lock) {
            Identity identity = JoltOcrProduct.getIdentity();
            try {
                // A failed signature check here throws a plain RuntimeException, which the catch
                // below does not intercept, so it reaches the caller as is.
                if (!LicenseValidator.byPassJarSignCheck())
                    if (!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(messages[2]);
                ProductMetadata.setData(token, identity, key, value);
            }
            catch (IxlezaLicenseException licExc) {
                throw licExc;
            }
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String key) {
        synchronized(lock) {
            Identity identity = JoltOcrProduct.getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck())
                    if (!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(messages[0]);
                return ProductMetadata.getData(token, identity, key);
            }
            catch (IxlezaLicenseException licExc) {
                throw licExc;
            }
        }
    }

    /**
     * Reads directly from LicenseValidator with no signature check, unlike the checked methods
     * above.
     */
    public static Date getExpirationDate() {
        return LicenseValidator.getExpirationDate(JoltOcrProduct.getIdentity());
    }
    
    public static boolean getIsEvaluation() {
        return LicenseValidator.getIsEvaluation(JoltOcrProduct.getIdentity());
    }

    // Reverses the XOR obfuscation applied to the string literals above
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int k;
            // Keys repeat every five characters, chosen by index mod 5; the decoding is its own
            // inverse, since XOR with the same key twice restores the char.
            switch (i % 5) {
                case 0:
                    k = 77;
                    break;
                case 1:
                    k = 83;
                    break;
                case 2:
                    k = 123;
                    break;
                case 3:
                    k = 17;
                    break;
                default:
                    k = 62;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
            i++;
        }
        // Interned so equal decoded strings share one instance.
        return new String(cs).intern();
    }
}
