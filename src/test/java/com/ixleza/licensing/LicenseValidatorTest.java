/*
 * Checks that LicenseValidator refuses this licence text and that the product then counts as
 * unlicensed everywhere. isLicensed is false, throwIfNotLicensed and containsFlag throw, and there
 * is no expiration date.
 */
package com.ixleza.licensing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.ixleza.products.Identity;

class LicenseValidatorTest {

    /**
     * The anonymous subclass supplies a product identity whose assembly name matches the licence
     * text.
     */
    private static final Identity PRODUCT = new Identity("Test Product", "Test.Assembly", new int[] {1, 0}) { };

    @Test
    void aLicenceTextIsRefusedByTheVerifierAndNoLicenceMeansNoUse() {
        String licence = "<License><Name>Test</Name><Assembly>Test.Assembly</Assembly>"
                + "<ExpirationDate>2999-01-01</ExpirationDate><Signature>AAAA</Signature></License>";
        assertNull(LicenseValidator.verify(PRODUCT, licence));
        assertFalse(LicenseValidator.byPassJarSignCheck());
        assertFalse(LicenseValidator.isLicensed(PRODUCT));
        assertThrows(IxlezaLicenseException.class, () -> LicenseValidator.throwIfNotLicensed(PRODUCT));
        assertThrows(IxlezaLicenseException.class, () -> LicenseValidator.containsFlag(PRODUCT, "any"));
        assertNull(LicenseValidator.getExpirationDate(PRODUCT));
    }
}
