/*
 * Checks that a signature covers exactly the two byte ranges around the Contents placeholder. The
 * digest read through SignatureDictionary's range stream is compared with a plain SHA-256 of the
 * file with the placeholder cut out. Then a CMS structure from CmsSignatureBuilder, given an RSA
 * signature made outside it, is verified with Bouncy Castle against a self-signed certificate
 * created on each run. Last, the full signing path through PdfDocumentWriter is expected to fail
 * with an OID error, and DigestSigner with an IllegalArgumentException.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.CmsInformation;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestSigner;
import com.ixleza.pdfdoc.internals.DigestUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class SignatureDictionaryTest {

    @Test
    void signsTheByteRangesWithACmsSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test signer");
        // Issuer and subject are the same name and the certificate is signed with its own key, so
        // it verifies against itself. It is valid from a fixed past instant to one day (86400000
        // ms) after now.
        X509CertificateHolder holder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(1000000000000L),
                new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);

        // the signed bytes: the file without the Contents placeholder, as two byte ranges
        byte[] file = "%PDF-1.7 <<00000000>> %%EOF".getBytes(StandardCharsets.ISO_8859_1);
        // Offset and length pairs: bytes 0 to 8 are "%PDF-1.7 ", and the 27-byte file resumes at
        // 21 with length 6. The 12-byte "<<00000000>>" is therefore the only part left out.
        long[] ranges = { 0, 9, 21, file.length - 21 };
        byte[] digest = DigestUtil.digest(SignatureDictionary.getContentInfoDataAsStream(ranges,
                new ByteArrayImageInputStream(file), null), DigestUtil.getDigest("SHA256"));
        // The two ranges joined, with both spaces kept, which is what a verifier hashes.
        byte[] content = "%PDF-1.7  %%EOF".getBytes(StandardCharsets.ISO_8859_1);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), digest);

        DateTime time = new DateTime(2024, 3, 5, 10, 20, 30);
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(keys.getPrivate());
        // When signed attributes are present, CMS signs their DER encoding rather than the
        // content. The same digest and time must therefore go into getEncodedData below, or the
        // signature will not match.
        rsa.update(CmsSignatureBuilder.signedAttributes(digest, time).getEncoded("DER"));
        CmsSignatureBuilder builder = new CmsSignatureBuilder(
                Collections.singletonList(new X509CertificateObject(holder.toASN1Structure())), PdfContentDigestMethod.SHA256);
        // The finished RSA signature goes in here, so the builder only assembles the structure and
        // does no signing itself.
        builder.setExternalDigest(rsa.sign());
        // The CMS is detached: the content is supplied separately so verify can hash it and
        // compare the result with the message-digest attribute.
        CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(content), builder.getEncodedData(digest, time));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));

        // SignatureDictionary builds its signed attributes from blanked object identifiers,
        // and DigestSigner asks for a blanked provider name
        SignatureDictionary signature = new SignatureDictionary(new BaseSignature(new CmsInformation(
                Collections.singletonList(cert), keys.getPrivate(), PdfContentDigestMethod.SHA256)));
        // The signature is reached only through the permissions' DocMDP entry, so the writer meets
        // it while writing the document.
        PdfDocument doc = new PdfDocument();
        doc.setPerms(new PdfPermissions());
        doc.getPerms().setDocMDP(signature);
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream());
        writer.setSigningTime(time);
        PdfException e = assertThrows(PdfException.class, () -> writer.writeDocument(doc, true));
        assertTrue(e.getMessage().contains("not a valid OID"), e.getMessage());
        assertThrows(IllegalArgumentException.class,
                () -> new DigestSigner(keys.getPrivate(), PdfContentDigestMethod.SHA256).sign(digest));
    }
}
