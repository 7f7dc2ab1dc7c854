/*
 * Checks that each product's static licence checks refuse when no valid licence is present. For
 * all seven products, checkLicense throws the licence exception and isLicensed returns false. The
 * OCR product's flag lookup throws as well, and it reports no expiration date and no evaluation
 * status. Nothing installs a licence first, so the test relies on running without one.
 */
package com.ixleza.products;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.barcoding.reading.BarcodingProduct;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;
import com.ixleza.products.ocr.JoltOcrProduct;
import com.ixleza.products.ocr.JoltTesseractProduct;
import com.ixleza.products.pdfdoc.JoltPdfProduct;
import com.ixleza.products.webcapture.WebCaptureProduct;

class ProductLicenceTest {

    @Test
    void everyLicencePointRefusesWithoutAValidLicence() {
        assertThrows(IxlezaLicenseException.class, ImagingProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, WebCaptureProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, BarcodingProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, JoltOcrProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, JoltTesseractProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, JoltPdfEncoderProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, JoltPdfProduct::checkLicense);
        assertFalse(ImagingProduct.isLicensed());
        assertFalse(WebCaptureProduct.isLicensed());
        assertFalse(BarcodingProduct.isLicensed());
        assertFalse(JoltOcrProduct.isLicensed());
        assertFalse(JoltTesseractProduct.isLicensed());
        assertFalse(JoltPdfEncoderProduct.isLicensed());
        assertFalse(JoltPdfProduct.isLicensed());
        // Asking for a flag throws instead of answering false.
        assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.containsFlag("OCR"));
        assertNull(JoltOcrProduct.getExpirationDate());
        assertFalse(JoltOcrProduct.getIsEvaluation());
    }
}
