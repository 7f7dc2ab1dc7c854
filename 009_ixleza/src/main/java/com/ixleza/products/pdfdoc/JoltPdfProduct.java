/*
 * Gates this product's licensing and metadata calls behind one lazily created identity. Each
 * public method first fetches that shared identity from getIdentity. Unless LicenseValidator
 * reports the jar signature check as bypassed, it then requires the relevant class,
 * LicenseValidator or ProductMetadata, to pass SignatureChecker before delegating. The shared
 * state is guarded by a single lock object. The static initializer creates that lock and decodes
 * the four message strings used in the exceptions.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.imaging.SignatureChecker;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class JoltPdfProduct
{
    private JoltPdfProduct()
    {
    }

    public static Identity getIdentity()
    {
        // Locking makes the null check and the creation one step, so concurrent callers all share
        // a single JoltPdfIdentity instance.
        synchronized (lock) {
            if (identity == null)
                identity = new JoltPdfIdentity();
            return identity;
        }
    }

    public static void checkLicense()
    {
        Identity id = getIdentity();
        // For licensing calls, the signature of LicenseValidator itself is checked, so a failed
        // check throws before throwIfNotLicensed is ever reached.
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(LicenseValidator.class))
            throw new IxlezaLicenseException(strings[3]);
        LicenseValidator.throwIfNotLicensed(id);
    }

    public static boolean containsFlag(String flags)
    {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(LicenseValidator.class))
            throw new IxlezaLicenseException(strings[2]);
        return LicenseValidator.containsFlag(id, flags);
    }

    public static boolean isLicensed()
    {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(LicenseValidator.class))
            return false;
        return LicenseValidator.isLicensed(id);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String propertyName, String propertyValue)
    {
        // Holding lock across the check and the write serializes metadata access. getIdentity
        // takes the same lock again, which works because Java monitors are reentrant.
        synchronized (lock) {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(ProductMetadata.class))
                throw new RuntimeException(strings[1]);
            ProductMetadata.setData(token, id, propertyName, propertyValue);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String propertyName)
    {
        synchronized (lock) {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(ProductMetadata.class))
                throw new RuntimeException(strings[0]);
            return ProductMetadata.getData(token, id, propertyName);
        }
    }

    private static JoltPdfIdentity identity;

    private static final String[] strings;

    private static Object lock;

    static {
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
        // The lock must exist before any static method runs, because getIdentity and both metadata
        // methods synchronize on it.
        lock = new Object();
    }

    // Reverses the XOR scrambling of the string constants with a five-value repeating key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 25;
                break;
            case 1:
                key = 92;
                break;
            case 2:
                key = 1;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 51;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
