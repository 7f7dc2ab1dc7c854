/*
 * Builds the DER bytes of a CMS ContentInfo that wraps a detached SignedData, with no encapsulated
 * content. The one SignerInfo holds three signed attributes (content type data, signing time,
 * message digest). Its signature value is not computed here: it is handed in through
 * setExternalDigest, so that call must come before getEncodedData. The first certificate in the
 * list names the signer by issuer and serial number, and every certificate in the list is
 * embedded.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.joda.time.DateTime;

/**
 * Builds a detached CMS SignedData: signed attributes (content type, signing time, message
 * digest), and the signature over them, made outside (the external digest), by the first certificate.
 */
@AtalaInternal
public class CmsSignatureBuilder {
    /**
     * The signer is element 0, so the list must not be empty; all elements go into the
     * certificates set in list order.
     */
    private final List<X509CertificateObject> certificates;
    private final PdfContentDigestMethod digestMethod;
    /**
     * Despite the name, this holds the finished signature value, which is copied into the
     * SignerInfo's signature octet string.
     */
    private byte[] externalDigest;

    public CmsSignatureBuilder(List<X509CertificateObject> certificates, PdfContentDigestMethod digestMethod) {
        this.certificates = certificates;
        this.digestMethod = digestMethod;
    }

    public void setExternalDigest(byte[] signature) {
        this.externalDigest = signature;
    }

    // the signed attributes, whose DER encoding is what the external digest signs
    static DERSet signedAttributes(byte[] digest, DateTime time) {
        // getEncodedData rebuilds this set from its digest and time arguments, so a caller must
        // pass the same digest and time that were used when the external signature was made, or
        // the embedded attributes will not match what was signed.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
        v.add(new Attribute(CMSAttributes.signingTime, new DERSet(new DERUTCTime(time.toDate()))));
        v.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
        return new DERSet(v);
    }

    public byte[] getEncodedData(byte[] digest, DateTime time) throws IOException, CertificateEncodingException {
        X509CertificateObject signer = certificates.get(0);
        // Turns a hash name such as SHA256 into SHA-256, the form the digest finder looks up;
        // names not starting with SHA and a digit are passed unchanged.
        String hash = digestMethod.getHashName().replaceFirst("^SHA(\\d)", "SHA-$1");
        AlgorithmIdentifier digestAlg = new DefaultDigestAlgorithmIdentifierFinder().find(hash);
        // The signer certificate is re-parsed as an ASN.1 structure to read its issuer, serial
        // number and public key algorithm.
        Certificate first = Certificate.getInstance(signer.getEncoded());
        // the key's algorithm (rsaEncryption), or ECDSA with the hash
        AlgorithmIdentifier signatureAlg = first.getSubjectPublicKeyInfo().getAlgorithm();
        // An EC key identifier is not a signature algorithm, so it is replaced with the one for
        // the unmapped hash name, e.g. SHA256 gives SHA256withECDSA; other keys keep the key
        // algorithm identifier.
        if (signatureAlg.getAlgorithm().equals(X9ObjectIdentifiers.id_ecPublicKey))
            signatureAlg = new DefaultSignatureAlgorithmIdentifierFinder().find(digestMethod.getHashName() + "withECDSA");
        // Unsigned attributes are passed as null.
        SignerInfo info = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(first.getIssuer(),
                first.getSerialNumber().getValue())), digestAlg, ASN1Set.getInstance(signedAttributes(digest, time)),
                signatureAlg, new DEROctetString(externalDigest), null);
        ASN1EncodableVector certs = new ASN1EncodableVector();
        for (X509CertificateObject c : certificates)
            certs.add(Certificate.getInstance(c.getEncoded()));
        // One digest algorithm, encapsulated content of type data with no content, no CRLs, and a
        // single signer.
        SignedData data = new SignedData(new DERSet(digestAlg), new ContentInfo(CMSObjectIdentifiers.data, null),
                new DERSet(certs), null, new DERSet(info));
        return new ContentInfo(CMSObjectIdentifiers.signedData, data).getEncoded("DER");
    }
}
