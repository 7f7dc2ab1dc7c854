/*
 * Bundles what a CMS signature is made from (the certificate list, the signer's private key and
 * the digest method) as fields fixed at construction; BaseSignature carries one of these.
 */
package com.ixleza.pdfdoc.digitalsignatures;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/** What a CMS signature is made with: the signer's certificate chain, private key and digest. */
public class CmsInformation {
    private final List<X509Certificate> certificates;
    private final PrivateKey signerPrivateKey;
    private final PdfContentDigestMethod contentDigestMethod;

    public CmsInformation(List<X509Certificate> certificates, PrivateKey signerPrivateKey,
            PdfContentDigestMethod contentDigestMethod) {
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // through getCertificates; nulls are not checked and are returned as given.
        this.certificates = certificates;
        this.signerPrivateKey = signerPrivateKey;
        this.contentDigestMethod = contentDigestMethod;
    }

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public PrivateKey getSignerPrivateKey() {
        return signerPrivateKey;
    }

    public PdfContentDigestMethod getContentDigestMethod() {
        return contentDigestMethod;
    }
}
