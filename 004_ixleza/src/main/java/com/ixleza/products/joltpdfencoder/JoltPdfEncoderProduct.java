package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.imaging.SignatureChecker;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/** Exposes product identity, licensing checks and metadata access. */
public class JoltPdfEncoderProduct {

    private JoltPdfEncoderProduct() { }

    private static final Object lock = new Object();
    private static JoltPdfEncoderIdentity identity;

    /**
     * Returns The product identity for this product.
     * @return The product identity instance.
     */
    public static Identity getIdentity() {
        synchronized(lock) {
            if (identity == null)
                identity = new JoltPdfEncoderIdentity();
            return identity;
        }
    }

    /**
     * Throw a {@link IxlezaLicenseException} if not licensed for this product.
     *
     * @see	LicenseValidator#throwIfNotLicensed(Identity)
     */
    public static void checkLicense() {
        Identity product = getIdentity();
        try {
			if(!LicenseValidator.byPassJarSignCheck()) {
				try {
					if(!SignatureChecker.isAtalaSigned(LicenseValidator.class))
						throw new IxlezaLicenseException(_CheckLicenseMessage);
				} catch (IxlezaLicenseException e) {
					throw e;
				}
			}
            LicenseValidator.throwIfNotLicensed(product);
        } catch (IxlezaLicenseException e) {
            throw e;
        }
    }

    /**
     * Checks to see if the product was licensed with a given flag set true.
     *
     * @param flagName the flag to check
     * @return <code>true</code> if this product was licensed with the given flag set to true, <code>false otherwise</code>
     * @see {@link LicenseValidator#containsFlag(Identity, String)}
     */
    public static boolean containsFlag(String flagName) {
        Identity product = getIdentity();
        try {
			if(!LicenseValidator.byPassJarSignCheck()) {
				try {
					if(!SignatureChecker.isAtalaSigned(LicenseValidator.class))
						throw new IxlezaLicenseException(_ContainsFlagMessage);
				} catch (IxlezaLicenseException e) {
					throw e;
				}
			}
            return LicenseValidator.containsFlag(product, flagName);
        } catch (IxlezaLicenseException e) {
            throw e;
        }
    }

    /**
     * Checks to see if the product is licensed.
     *
     * @return <code>true</code> if this product was licensed, <code>false otherwise</code>
     * @see {@link LicenseValidator#isLicensed(Identity)}
     */
    public static boolean isLicensed() {
        Identity product = getIdentity();
        try {
            if(!LicenseValidator.byPassJarSignCheck())
                if(!SignatureChecker.isAtalaSigned(LicenseValidator.class))
                    return false;
            return LicenseValidator.isLicensed(product);
        } catch (IxlezaLicenseException e) {
            throw e;
        }
    }

    /**
     * Sets document meta data for use with this product.
     *
     * @param doc the {@link ProductToken} object to associate the metadata to
     * @param key the metadata identifier key
     * @param value the metadata value
     */
    @AtalaInternal
    public static void setMetadata(ProductToken doc, String key, String value) {
        synchronized(lock) {
            Identity product = getIdentity();
            try {
				if(!LicenseValidator.byPassJarSignCheck())
                    if(!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(_SetMetadataMessage);
				ProductMetadata.setData(doc, product, key, value);
            } catch (IxlezaLicenseException e) {
                throw e;
            }
        }
    }

    /**
     * Gets document meta data for use with this product.
     *
     * @param doc the {@link ProductToken} object to retrieve associated metadata
     * @param key the metadata identifier key
     */
    @AtalaInternal
    public static String getMetadata(ProductToken doc, String key) {
        synchronized(lock) {
            Identity product = getIdentity();
            try {
				if(!LicenseValidator.byPassJarSignCheck())
                    if(!SignatureChecker.isAtalaSigned(ProductMetadata.class))
                        throw new RuntimeException(_GetMetadataMessage);
				return ProductMetadata.getData(doc, product, key);
            } catch (IxlezaLicenseException e) {
                throw e;
            }
        }
    }

    private static final String _SetMetadataMessage;
    private static final String _GetMetadataMessage;
    private static final String _CheckLicenseMessage;
    private static final String _ContainsFlagMessage;

    static
    {
        String[] strings = new String[4];
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
		strings[3] = "";
        _GetMetadataMessage = decode(strings[0]);
        _SetMetadataMessage = decode(strings[1]);
        _CheckLicenseMessage = decode(strings[2]);
        _ContainsFlagMessage = decode(strings[3]);
    }

    /** XOR-decodes an obfuscated string constant with a five-value repeating key. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
