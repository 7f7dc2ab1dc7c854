/*
 * Exposes static licensing and metadata entry points for the Imaging SDK, all working on one
 * lazily created ImagingIdentity. Unless LicenseValidator reports that jar signature checking is
 * bypassed, each check first has SignatureChecker confirm that the relevant class is signed, and
 * only then delegates to LicenseValidator or ProductMetadata. Identity creation and metadata
 * access share the lock object, so metadata calls run one at a time. Failure messages come from
 * the strings array filled by the static initializer.
 */
package com.ixleza.products.imaging;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * The product definition class for the Imaging SDK.
 * 
 */
public final class ImagingProduct
{
    private ImagingProduct() 
    { }

    /**
     * Null until the first getIdentity call, and read or written only while holding lock.
     */
    private static ImagingIdentity identity;
    private static Object lock = new Object();
    
    public static Identity getIdentity()
    {
        synchronized(lock)
        {
            // The test and the creation happen under one lock, so concurrent first callers all
            // receive the same instance.
            if (identity == null)
                identity =  new ImagingIdentity();
            return identity;
        }
    }

    /** Perform a license check..
     * @throws IxlezaLicenseException  if there is no valid license.
     */
    public static void checkLicense()
    {
        try {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                // The validator class must be signed before its verdict is used. If it is not,
                // this throws before throwIfNotLicensed is ever reached.
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(strings[2]);
            }
            LicenseValidator.throwIfNotLicensed(identity);
        }
        catch(IxlezaLicenseException ex) {
            throw ex;
        }
    }

    /** Determine if this component is licensed.
     * @return True if it is licensed, false otherwise.
     */
	public static boolean isLicensed()
	{
	    try {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                // An unsigned validator here yields false instead of an exception.
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    return false;
            }
            return LicenseValidator.isLicensed(identity);
        }
        catch(IxlezaLicenseException ex) {
            throw ex;
        }
	}

    @AtalaInternal
    public static void setMetadata(ProductToken token, String name, String value) {
        // getIdentity takes lock again inside this block. Java monitors are reentrant, so the
        // thread does not block on itself.
        synchronized(lock) {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                if (!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                throw new RuntimeException(strings[1]);
            }
            ProductMetadata.setData(token, identity, name, value);
        }
    }
    @AtalaInternal
    public static String getMetadata(ProductToken token, String name) {
        synchronized(lock) {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck())
            {
                if (!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                throw new RuntimeException(strings[0]);
            }
            return ProductMetadata.getData(token, identity, name);
        }
    }
    private static final String [] strings;
    static {
        String [] decoded = new String [3];
        // Each entry goes through decode, which keys every char by its index modulo 5, so an input
        // of n chars yields n chars.
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    // Each character is XOR-ed with a key chosen by its position modulo 5.
    private static String decode(String s) {
        char [] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int c;
            switch (i % 5) {
                case 0:     c = 0x76; break;
                case 1:     c = 0x40; break;
                case 2:     c = 0x66; break;
                case 3:     c = 0x61; break;
                default:    c = 0x3d; break;
            }
            chars[i] = (char)(chars[i] ^ c);
            ++i;
        }
        return new String(chars).intern();
    }
}
