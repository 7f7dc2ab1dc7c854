/*
 * Exposes static licensing and metadata entry points for the WebCapture SDK around one lazily
 * created WebCaptureIdentity, using SignatureChecker from the imaging package. Unless jar
 * signature checking is bypassed, license and metadata calls require the relevant class to be
 * signed before delegating to LicenseValidator or ProductMetadata. isVrsLicensed instead asks
 * LicenseValidator whether the identity carries one flag named by a decoded string. Identity
 * creation and metadata access share the lock object.
 */
package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.SignatureChecker;

/**
 * The product definition class for the WebCapture SDK.
 * 
 */
public final class WebCaptureProduct
{
    private WebCaptureProduct() 
    { }

    /**
     * Stays null until getIdentity first runs, and is guarded by lock.
     */
    private static WebCaptureIdentity identity;
    private static Object lock = new Object();
    
    public static Identity getIdentity()
    {
        synchronized(lock)
        {
            // Creating under lock means every caller gets the same identity object, even on a
            // concurrent first call.
            if (identity == null)
                identity =  new WebCaptureIdentity();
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
                // The validator class is verified as signed before it is asked; an unsigned one
                // ends the check with an exception.
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    throw new IxlezaLicenseException(strings[0]);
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
                // Here an unsigned validator makes the method return false rather than throw.
                if (!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    return false;
            }
            return LicenseValidator.isLicensed(identity);
        }
        catch(IxlezaLicenseException ex) {
            throw ex;
        }
	}
	
	public static boolean isVrsLicensed() {
	    Identity identity = getIdentity();
	    // Returns the result of containsFlag for the flag named by strings[3]. No signature check
	    // comes first, so the answer does not depend on byPassJarSignCheck.
	    return LicenseValidator.containsFlag(identity, strings[3]) ;
	}

    @AtalaInternal
    public static void setMetadata(ProductToken token, String name, String value) {
        // Holding lock keeps metadata writes and reads from interleaving. The nested getIdentity
        // call re-enters the same monitor without blocking.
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
                // ProductMetadata must be signed before it is read, or this throws a
                // RuntimeException.
                if (!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                throw new RuntimeException(strings[2]);
            }
            return ProductMetadata.getData(token, identity, name);
        }
    }

    private static final String [] strings;
    static {
        // Four entries hold the messages and the flag name, and all of them are decoded before any
        // method can use them.
        String [] decoded = new String [4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
    }

    // Each character is XOR-ed with a key chosen by its position modulo 5.
    private static String decode(String s) {
        char [] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int c;
            // Example: index 6 gives 6 % 5 = 1, so that char is XOR-ed with 0x45.
            switch (i % 5) {
                case 0:     c = 0x38; break;
                case 1:     c = 0x45; break;
                case 2:     c = 0x3c; break;
                case 3:     c = 0x4f; break;
                default:    c = 0x36; break;
            }
            chars[i] = (char)(chars[i] ^ c);
            ++i;
        }
        return new String(chars).intern();
    }
}
