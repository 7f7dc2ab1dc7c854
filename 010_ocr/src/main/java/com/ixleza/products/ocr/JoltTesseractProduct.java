package com.ixleza.products.ocr;

import com.ixleza.products.imaging.SignatureChecker;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * Identifies the Jolt Tesseract OCR product.
 *
 */
public final class JoltTesseractProduct {
    private static final String[] _strs = {
        _decode(""),
        _decode(""),
        _decode(""),
        _decode("")
    };

    /**
     * Guards the lazy creation of the identity and access to the product metadata.
     */
    private static Object lock = new Object();

    /**
     * Static instance of the identity
     */
    private static JoltTesseractIdentity identity;

    /**
     * Prevent instantiation
     */
    private JoltTesseractProduct() {}

    /**
     * Get the global product identity
     *
     * @return The static identity instance
     */
    public static Identity getIdentity() {

        synchronized (lock) {
            if (identity == null) {
                identity = new JoltTesseractIdentity();
            }
            return identity;
        }
    }

    public static void checkLicense() {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(LicenseValidator.class)){
            throw new IxlezaLicenseException(_strs[2]);
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }

    public static boolean containsFlag(String str) {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(LicenseValidator.class)){
            throw new IxlezaLicenseException(_strs[0]);
        }
        return LicenseValidator.containsFlag(identity, str);
    }

    /**
     * Check if a valid license is installed for your application.
     *
     * @return true if a valid license is installed
     */
    public static boolean isLicensed() {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(LicenseValidator.class)){
            return false;
        }
        return LicenseValidator.isLicensed(identity);
    }

	/**
	 * Stores product metadata for the given token and category.
	 */
	@AtalaInternal
    public static void setMetadata(ProductToken productToken, String category, String data) {
	    synchronized (lock) {
	        Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(ProductMetadata.class)){
                throw new RuntimeException(_strs[1]);
            }
            ProductMetadata.setData(productToken, identity, category, data);
	    }
	}
	@AtalaInternal
    public static String getMetadata(ProductToken productToken, String category) {
        synchronized (lock) {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureChecker.isAtalaSigned(ProductMetadata.class)){
                throw new RuntimeException(_strs[3]);
            }
            return ProductMetadata.getData(productToken, identity, category);
        }
	}

	/**
	 * Decodes a stored string by XOR-ing each character with a rotating five-value key.
	 */
	private static String _decode(String str) {
	    char[] chars = str.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        int key;
	        switch (i % 5) {
	            case 0:
	                key = 57;
	                break;
	            case 1:
	                key = 34;
	                break;
	            case 2:
	                key = 5;
	                break;
	            case 3:
	                key = 120;
	                break;
	            default:
	                key = 71;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	}

}
