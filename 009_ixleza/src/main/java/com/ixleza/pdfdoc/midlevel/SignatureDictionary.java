/*
 * Writes a PDF signature dictionary in two passes: its contents entry is first reserved as a
 * zero-filled hex placeholder, then overwritten with a signature computed over the rest of the
 * file. writeProperties sets the signing time and writes the placeholder, recording its stream
 * offsets in fields. It then writes the remaining properties, including a byte range entry whose
 * last number is left as a placeholder, and registers a deferred task holding this dictionary.
 * completeWritingHash later patches that number, reads the signed ranges back from the base
 * stream, signs them and seeks back to patch the placeholder. The signed attributes are built as
 * ASN.1 with BouncyCastle classes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestEngine;
import com.ixleza.pdfdoc.internals.DigestSigner;
import com.ixleza.pdfdoc.internals.DigestUtil;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

@AtalaInternal
public class SignatureDictionary extends PdfDictionaryBase {
	/**
	 * Offset of the first hex digit, just after the opening '<'; completeWritingHash seeks here to
	 * overwrite the placeholder.
	 */
	long hexStringStart;
	long hexStringLength;
	/**
	 * Offset just past the last hex digit, where the closing '>' sits; hexStringEnd + 1 is where
	 * the second signed range starts.
	 */
	long hexStringEnd;
	/**
	 * Offset of the byte range's last number, which is left as a placeholder until
	 * completeWritingHash knows how long the file is.
	 */
	long byteRangeLengthPosition;
	/**
	 * Bytes reserved for the signature: the trial signature's length plus 8. A final signature
	 * longer than this is rejected.
	 */
	int signatureSize;
	BaseSignature signature;
	/**
	 * Offset of the '<', and so the length of the first signed range, which starts at 0.
	 */
	long signatureStart;
	/**
	 * Offset just after the '>'; the second signed range runs from here to the end of the file.
	 */
	long streamEnd;
	/**
	 * Used both for the trial signature and for the final one, so that both encode the same
	 * signing time.
	 */
	DateTime signingTime;
	
	/**
	 * The time taken here is only a default, because writeProperties replaces it with the writer's
	 * signing time.
	 */
	public SignatureDictionary(BaseSignature signature) {
		this.signature = signature;
		this.signingTime = DateTime.now();
	}
	
	/**
	 * The order matters: the placeholder must be written first, because the byte range entry
	 * written by super.writeProperties prints signatureStart and hexStringEnd, which are only set
	 * once the placeholder is written.
	 */
	@Override
	protected void writeProperties(XrefEntry xref, PdfDocumentWriter writer) throws IOException {
		// take the signing time from the writer before anything is written
		signingTime = writer.getSigningTime();
		setM(signingTime);
		writeSignatureContainer(xref, writer);
		super.writeProperties(xref, writer);
		CompleteHashTask completeHashTask = new CompleteHashTask(this);
		DeferredTask<CompleteHashTask> deferredWriter = new DeferredTask<>(completeHashTask, writer);
		writer.getCloneServices().registerDeferredTask(deferredWriter);
	}
	/**
	 * Writes a zero-filled placeholder for the signature contents and records where it lies.
	 * The real signature is written later by completeWritingHash.
	 */
	private void writeSignatureContainer(XrefEntry xref,
			PdfDocumentWriter writer) throws IOException {
		try {
			writer.suspendEncryption();
			// Encryption is suspended so the hex placeholder is written as is, and the same
			// offsets can be overwritten later; the finally block turns it back on even if writing
			// fails.
			PdfNames.writeName(strings[15], xref, writer);
			byte[] sigContents = new byte[1024];
			
			// The final signature length isn't known yet, so a trial signature gives
			// the size to reserve, plus 8 bytes of slack.
			byte[] signature = computeSignatureBytes(sigContents, new ByteArrayImageInputStream(sigContents));
			
			// The 1024 input bytes only drive a trial run that yields a signature of realistic
			// size. For example, a 3000-byte trial signature reserves 3008 zero bytes.
			signatureSize = signature.length + 8;
			
			sigContents = new byte[signatureSize];
			
			// Each flush before getStreamPosition pushes buffered text to the base stream, so the
			// position read back is the true byte offset.
			writer.getWriter().flush();
			signatureStart = writer.getWriter().getBaseStream().getStreamPosition();
			writer.getWriter().print('<');
			writer.getWriter().flush();
			hexStringStart = writer.getWriter().getBaseStream().getStreamPosition();
			String sigHex = MlByteString.toPdfString(sigContents, false);
			writer.getWriter().print(sigHex);
			writer.getWriter().flush();
			hexStringEnd = writer.getWriter().getBaseStream().getStreamPosition();
			hexStringLength = hexStringEnd - hexStringStart;
			writer.getWriter().print('>');
			writer.getWriter().flush();
			streamEnd = writer.getWriter().getBaseStream().getStreamPosition();
			writer.getWriter().println();
		} finally {
			writer.resumeEncryption();
		}
	}

	@Override
	protected boolean isPropertyCustomStreamed(String propertyName,
			FieldDictionary ctx) {
		// Marking this property as custom-streamed routes it to writeCustomProperty, where it is
		// handled rather than written generically.
		if (strings[2].equals(propertyName)) {
			return true;
		}
		return super.isPropertyCustomStreamed(propertyName, ctx);
	}

	@Override
	protected boolean writeCustomProperty(String propertyName, Object value,
			FieldDictionary context,
			HashMap<String, PdfPropertyValue> bigValuePlaceholders,
			XrefEntry xref, PdfDocumentWriter writer) throws IOException {
		
		// Returning true reports this property as handled while writing nothing for it.
		if (strings[7].equals(propertyName)) {
			return true;
		}
		if (strings[4].equals(propertyName)) {
			PdfNames.writeName(strings[6], xref, writer);
			// The first three numbers are final. Because this runs after the placeholder,
			// byteRangeLengthPosition lies after streamEnd, inside the second signed range.
			writer.getWriter().print(strings[3] + signatureStart + " " + (hexStringEnd+1) + " ");
			writer.getWriter().flush();
			byteRangeLengthPosition = writer.getWriter().getBaseStream().getStreamPosition();
			// Whatever strings[5] prints here is overwritten in place later by the final length,
			// so that number must fit in the space it takes.
			writer.getWriter().println(strings[5]);
			return true;
		}
		return super.writeCustomProperty(propertyName, value, context,
				bigValuePlaceholders, xref, writer);
	}

	/**
	 * Assuming everything is complete, this updates the byte range and then computes the signature value
	 * again and writes it into the original location.
	 */
	public void completeWritingHash(PdfDocumentWriter writer) throws IOException {
		// The flush makes currentEnd the real end of the written data. For example, signatureStart
		// 1000, hexStringEnd 5001, streamEnd 5002 and currentEnd 9000 give streamLength 3998 and
		// byte ranges 0 1000 5002 3998, which cover everything except the '<', the hex digits and
		// the '>'.
		writer.getWriter().flush();
		long currentEnd = writer.getWriter().getBaseStream().getStreamPosition();
		long streamLength = (currentEnd - streamEnd);
		try {
			// The length is written and flushed before hashing, because these digits lie inside
			// the second signed range and must be hashed as they finally appear.
			writer.getWriter().getBaseStream().seek(byteRangeLengthPosition);
			writer.getWriter().print(streamLength);
			writer.getWriter().flush();
			long[] byteRanges = { 0, signatureStart, hexStringEnd + 1, streamLength };
			byte[] sigBytes = computeSignatureBytes(null, getContentInfoDataAsStream(byteRanges, writer.getWriter().getBaseStream(), strings[1]));
			// Only the front of the placeholder is overwritten. A shorter signature leaves the
			// rest of the zero-filled hex text as it was, and a longer one would spill past the
			// '>', so it is refused.
			if (sigBytes.length > signatureSize) {
				throw new PdfException(strings[0]);
			}
			writer.getWriter().getBaseStream().seek(hexStringStart);
			String hexString = MlByteString.toPdfString(sigBytes, false);
			writer.getWriter().print(hexString);
			writer.getWriter().flush();
		} finally {
			// always put the writer back at the end
			writer.getWriter().getBaseStream().seek(currentEnd);
		}
	}
	/**
	 * Presents the given byte ranges (pairs of offset and length) of the base stream
	 * as a single stream. The filter is not used.
	 */
	public static ImageInputStream getContentInfoDataAsStream(long[] byteRanges,
			ImageInputStream baseStream, String filter) {
		// Pairs are read as offset then length, and a trailing odd element is ignored. For
		// example, {0, 1000, 5002, 3998} yields two chunks read one after the other. Each length
		// is narrowed to int.
		List<ImageInputStream> chunks = new ArrayList<ImageInputStream>();
		for (int i = 0; i < (byteRanges.length / 2); i++) {
			long chunkOffset = byteRanges[2 * i];
			int chunkLength = (int) byteRanges[2 * i + 1];
			chunks.add(new OffsetImageInputStream(baseStream, chunkOffset, chunkLength));
		}
		return new ConcatenatedImageInputStream(chunks);
	}
	/**
	 * The local builder below is named signature and shadows the field, so the private key is
	 * reached through this.signature.
	 */
	private byte[] computeSignatureBytes(byte[] sigContents, ImageInputStream data) throws IOException {
		// sigContents is not used; the signature is computed over data
		try {
            List<X509CertificateObject> certs = convertCertificates(signature.getCmsInformation().getCertificates());
			PdfContentDigestMethod digestMethod = signature.getCmsInformation().getContentDigestMethod();
			
            DigestEngine dgst = DigestUtil.getDigest(digestMethod.getHashName());
            CmsSignatureBuilder signature = new CmsSignatureBuilder(certs, digestMethod);
            
            // The data stream is digested once. That digest goes into the signed attributes and is
            // also passed to getEncodedData.
            byte[] sig = DigestUtil.digest(data, dgst);
            // OCSP and CRL data are passed as null here, so only the three mandatory attributes
            // are built.
            DERSet dataToSign = buildSignedData(sig, signingTime, null, null);
            
            byte[] signedData = dataToSign.getEncoded(strings[8]);
            
            DigestSigner sgn = new DigestSigner(this.signature.getCmsInformation().getSignerPrivateKey(), digestMethod);
            
            // The encoded attributes are signed with the signer's private key, and the result is
            // handed to the builder as its external digest before the container is encoded.
            byte[] signedContent = sgn.sign(signedData);
            signature.setExternalDigest(signedContent);
            
            return signature.getEncodedData(sig, signingTime);
		} catch (Exception e) {
			throw new PdfException(strings[9]+e.getMessage());
		}
	}
	
	/**
	 * Each certificate is re-encoded and parsed by a new BouncyCastle parser to get the object
	 * type the builder expects. Certificates that fail to encode are dropped, so the result can be
	 * shorter than the input, or empty.
	 */
	private static List<X509CertificateObject> convertCertificates(List<X509Certificate> certs) throws StreamParsingException {
		ArrayList<X509CertificateObject> list = new ArrayList<X509CertificateObject>();
		for (X509Certificate c : certs) {
			X509CertParser bcCertParser = new X509CertParser();
			try {
				bcCertParser.engineInit(new ByteArrayInputStream(c.getEncoded()));
				list.add((X509CertificateObject) bcCertParser.engineRead());
			} catch (CertificateEncodingException e) {
				// certificates that can't be encoded are skipped
			}
		}
		return list;
	}
	
	/**
	 * Returns a set of attribute sequences, each an object identifier followed by a set holding
	 * its value: first the content type, then the signing time, then the message digest. A fourth
	 * attribute is added only when an OCSP response or at least one non-null CRL is given.
	 */
	private static DERSet buildSignedData(final byte[] sig, final DateTime dt, byte[] ocsp, Collection<byte[]> crls) {
		ASN1EncodableVector signed = new ASN1EncodableVector();
		ASN1EncodableVector v = null;

		v = new ASN1EncodableVector();
		v.add(new ASN1ObjectIdentifier(strings[12]));
		v.add(new DERSet(new ASN1ObjectIdentifier(strings[11])));
		signed.add(new DERSequence(v));

		v = new ASN1EncodableVector();
		v.add(new ASN1ObjectIdentifier(strings[14]));
		v.add(new DERSet(new DERUTCTime(dt.toDate())));
		signed.add(new DERSequence(v));

		v = new ASN1EncodableVector();
		v.add(new ASN1ObjectIdentifier(strings[13]));
		v.add(new DERSet(new DEROctetString(sig)));
		signed.add(new DERSequence(v));
		
		// A collection holding only nulls counts as having no CRLs.
		boolean containsCrl = false;
		if (crls != null) {
			for (byte[] bs : crls) {
				if (bs != null) {
					containsCrl = true;
					break;
				}
			}
		}
		if (ocsp != null || containsCrl) {
			v = new ASN1EncodableVector();
			v.add(new ASN1ObjectIdentifier(strings[10]));
			ASN1EncodableVector software = new ASN1EncodableVector();
			if (containsCrl) {
				ASN1EncodableVector t = new ASN1EncodableVector();
				// CRLs that cannot be parsed are left out. If every entry fails, the tagged
				// sequence is still added, but empty.
				for (byte[] bCrl : crls) {
					if (bCrl == null) {
						continue;
					}
					ASN1InputStream in = null;
					try {
						in = new ASN1InputStream(bCrl);
						t.add(in.readObject());
					} catch (IOException e) {
						// unreadable entries are skipped
					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} catch (IOException e) {
							// close failures are ignored
						}
					}
				}
				// CRLs go under explicit tag 0 and the OCSP response under tag 1, so either one
				// can appear without the other.
				software.add(new DERTaggedObject(true, 0, new DERSequence(t)));
			}
			if (ocsp != null) {
				DEROctetString doctet = new DEROctetString(ocsp);
				ASN1EncodableVector vo1 = new ASN1EncodableVector();
				ASN1EncodableVector v2 = new ASN1EncodableVector();
				v2.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
				v2.add(doctet);
				// The OCSP response is wrapped with response status 0 and the basic OCSP response
				// type identifier, around the raw bytes.
				ASN1Enumerated den = new ASN1Enumerated(0);
				ASN1EncodableVector v3 = new ASN1EncodableVector();
				v3.add(den);
				v3.add(new DERTaggedObject(true, 0, new DERSequence(v2)));
				vo1.add(new DERSequence(v3));
				software.add(new DERTaggedObject(true, 1, new DERSequence(vo1)));
			}
			DERSequence seq = new DERSequence(software);
			v.add(new DERSet(seq));
			signed.add(new DERSequence(v));
		}
		DERSet dset = new DERSet(signed);
		return dset;
	}
	
    /**
     * Package-level entry point to buildSignedData, taking an untyped collection of CRL byte
     * arrays.
     */
    static DERSet buildSignedDataPackage(byte[] sig, DateTime dt, byte[] ocsp,
            Collection crlList) {
        return buildSignedData(sig, dt, ocsp, crlList);
    }
    /**
     * Text constants looked up by index across the class; filled once by the static block below.
     */
    private static final String[] strings;
    
    static {
        // Each pass of the decode loop stores one string at index and then sets index and state
        // for the next pass. State -1 fills slot 0, and states 0 through 14 fill slots 1 through
        // 15 in order; the pass for state 14 ends the loop.
        String[] table = new String[16];
        int index = 0;
        String encoded = "";
        int state = -1;
    decode:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int step;
            // Input of exactly one character starts with the transform step. Any other length
            // first checks whether every character has been processed.
            if (length == 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        // The XOR key for each character is chosen by its position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 40;
                                break;
                            case 1:
                                key = 119;
                                break;
                            case 2:
                                key = 25;
                                break;
                            case 3:
                                key = 64;
                                break;
                            default:
                                key = 127;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    step = 1;
                    continue;
                }
                if (length <= pos) {
                    // Interning makes the stored constants share the JVM's pooled string
                    // instances.
                    String decoded = new String(chars).intern();
                    switch (current) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            table[index] = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decode;
                        case 4:
                            table[index] = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decode;
                        case 5:
                            table[index] = decoded;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decode;
                        case 6:
                            table[index] = decoded;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decode;
                        case 7:
                            table[index] = decoded;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decode;
                        case 8:
                            table[index] = decoded;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decode;
                        case 9:
                            table[index] = decoded;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decode;
                        case 10:
                            table[index] = decoded;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue decode;
                        case 11:
                            table[index] = decoded;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue decode;
                        case 12:
                            table[index] = decoded;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue decode;
                        case 13:
                            table[index] = decoded;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue decode;
                        case 14:
                            table[index] = decoded;
                            break decode;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                step = 0;
            }
        }
        strings = table;
    }
}
