/*
 * Checks a signed XML license and reads its fields. The constructor builds an RSA public key from
 * two entries of a static string table and sets up a SHA-1 signature verifier. verifyLicense calls
 * deserializeLicenseToSign, which joins the root's child element values into one string and saves
 * the signature element's text in encodedSignature. That string is then encoded and checked
 * against the Base64-decoded signature. deserializeLicense maps the same kind of XML onto a
 * LicenseData object, and a static initializer fills the string table and hex digits before any
 * instance exists.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AtalaInternal
class LicenseVerifier {
	/**
	 * Set up once in the constructor with public key parameters, then fed bytes by verifyLicense.
	 */
	private SignatureVerifier verifier;
	/**
	 * Written by deserializeLicenseToSign and read right after by verifyLicense, so those two
	 * steps must run in that order.
	 */
	private String encodedSignature = "";
	private String signedText = "";
	private byte[] signedBytes = null;
	private byte[] signatureBytes = null;

	public LicenseVerifier()  throws IOException{

		// Each value is Base64 text turned into a non-negative number by convertToBigInteger.
		BigInteger rsaModulusBI = convertToBigInteger(strings[26]);
		BigInteger rsaExponentBI = convertToBigInteger(strings[25]);
		// The false flag marks these as public, not private, key parameters.
		RSAKeyParameters rsaKeyParams = new RSAKeyParameters(false,
				rsaModulusBI, rsaExponentBI);

		verifier = new SignatureVerifier(new SHA1Digest());
		verifier.init(false, rsaKeyParams);
	}

	public boolean verifyLicense(String licenseText) {
		boolean isValidLicense = false;
		try {
			signedText = deserializeLicenseToSign(licenseText);
			signedBytes = signedText.getBytes(strings[24]);
			signatureBytes = javax.xml.bind.DatatypeConverter.parseBase64Binary(encodedSignature);
			verifier.update(signedBytes, 0, signedBytes.length);
			isValidLicense = verifier.verifySignature(signatureBytes);
		} catch (Exception e) {
			isValidLicense = false;
		}
		return isValidLicense;
	}

	public String deserializeLicenseToSign(String licenseText) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature set, a document that contains a DOCTYPE declaration is rejected with a
		// parse error.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource inputSource = new InputSource(new ByteArrayInputStream(licenseText.getBytes(strings[22])));
		Document doc = builder.parse(inputSource);
		Node xmlRoot = doc.getDocumentElement();
		NodeList nodes = xmlRoot.getChildNodes();
		StringBuilder licenseData = new StringBuilder();
		// Only direct children of the root are read, and the order in which they appear fixes the
		// order of concatenation.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) node;
				String propertyName = e.getTagName();
				// For the two tags matched here, attribute values are appended first, in the order
				// the NamedNodeMap returns them, before the element's text.
				if ( propertyName.equals(strings[20]) ||  propertyName.equals(strings[23])) {
					NamedNodeMap attributes = e.getAttributes();
					for(int cnt = 0; cnt < attributes.getLength(); cnt++) {
						licenseData.append(attributes.item(cnt).getNodeValue());
					}
				}
				// The signature element is kept out of the signed text and saved instead; if it
				// has no child node, item(0) is null and the call throws.
				if(!propertyName.equals(strings[21])) {
					// Elements with no child nodes add nothing, because their first child is null.
					Node child = e.getChildNodes().item(0);
					if(child != null) {						
						licenseData.append(child.getNodeValue());
					}
				} else {
					encodedSignature = e.getChildNodes().item(0).getNodeValue();
				}
			}
		}
		return licenseData.toString();
	}

	/**
	 * Going through hex keeps the number non-negative: bytes 0x80 0x01 become "8001", i.e. 32769,
	 * not a negative two's-complement value.
	 */
	public static BigInteger convertToBigInteger(String base64Value) throws IOException {
		BigInteger result = null;
		byte[] array;
		array = javax.xml.bind.DatatypeConverter.parseBase64Binary(base64Value);
		String convertedValue = toHexString(array);
		result = new BigInteger(convertedValue.replace("",""), 16);
		return result;
	}

	private static String toHexString(byte[] byteArray) {
		StringBuilder sb = new StringBuilder();
		if (byteArray == null) {
			return "";
		}
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xff maps the signed byte into 0..255, so -1 becomes 255, which splits
			// into nibbles 15 and 15.
			int v = byteArray[i] & 0xff;
			sb.append(toHexDigit((v >> 4) & 0x0f));
			sb.append(toHexDigit(v & 0x0f));
		}
		return sb.toString();
	}

	private static String hexDigits;
	
	/**
	 * n is always 0..15 here, since both calls mask their argument to four bits.
	 */
	private static char toHexDigit(int n) {
		return hexDigits.charAt(n);
	}

	public LicenseData deserializeLicense(String xmlText)throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource inputSource = new InputSource(new ByteArrayInputStream(xmlText.getBytes(strings[4])));
		Document doc = builder.parse(inputSource);
		Node xmlRoot = doc.getDocumentElement();
		NodeList nodes = xmlRoot.getChildNodes();
		LicenseData result = new LicenseData();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) node;
				String propertyName = e.getTagName();
				String propertyValue = "";
				// Only the first child node is read, so text split across several nodes keeps just
				// its first piece.
				Node child = e.getChildNodes().item(0);
				if(child != null) {
					propertyValue = child.getNodeValue();
				}
				if (propertyName.equals(strings[17])) {
					result.Assembly.add(propertyValue);
				} else if (propertyName.equals(strings[11])) {
					result.Version = propertyValue;
				} else if (propertyName.equals(strings[7])) {
					result.SerialNumber = propertyValue;
				} else if(propertyName.equals(strings[0])) {
					result.Name = propertyValue;		
				} else if(propertyName.equals(strings[16])) {
					result.setExpirationDate(propertyValue);			
				} else if(propertyName.equals(strings[1])) {
					result.WebDeployUrl = propertyValue;
				} else if(propertyName.equals(strings[12])) {
					result.MachineID = propertyValue;	
				} else if(propertyName.equals(strings[15])) {
					// A non-numeric value throws NumberFormatException out of this method.
					result.ServerCPUs =  Integer.parseInt(propertyValue);	
				} else if(propertyName.equals(strings[6])) {
					result.ServerIP = propertyValue;	
				} else if(propertyName.equals(strings[14])) {
					result.Flags = propertyValue;	
				} else if (propertyName.equals(strings[13])) {
					result.TiedAssembly = propertyValue;
				} else if (propertyName.equals(strings[5])) {
					result.Signature = propertyValue;
				} else if(propertyName.equals(strings[8])) {
					result.MachineName = propertyValue;	
				} else if(propertyName.equals(strings[2])) {
					result.UserName = propertyValue;	
				} else if (propertyName.equals(strings[9])) {
					// Both flag branches store the value under the upper-cased attribute value,
					// and skip it when the attribute is missing or the map already holds the raw
					// value as a key.
					String key = null;
					Attr attr = e.getAttributeNode(strings[18]);
					if (attr != null) {
						key = attr.getValue();
						if ((result.Flag.containsKey(key) == false) && (key != null)) {
							result.Flag.put(key.toUpperCase(), propertyValue);
						}
					}
				} else if (propertyName.equals(strings[3])) {
					String key = null;
					Attr attr = e.getAttributeNode(strings[19]);
					if (attr != null) {
						key = attr.getNodeValue();
						if ((result.Flag.containsKey(key) == false) && (key != null))
							result.Flag.put(key.toUpperCase(), propertyValue);
					}
				}
				else if (propertyName.equals(strings[10]))
					result.PublicKey = propertyValue;
			}
		}
		return result;
	}

	// Reverses the character-wise XOR applied to the stored strings
	private static String decode(String s) {
		char[] b = s.toCharArray();
		for (int index = 0; index < b.length; index++) {
			// The key cycles every five characters; position 7 has 7 % 5 = 2 and so is XORed with
			// 72.
			int key = ((((index % 5) != 0 ? ((index % 5) != 1 ? ((index % 5) != 2 ? ((index % 5) != 3 ? 47 : 37) : 72) : 98) : 100) ^ b[index]));
			b[index] = ((char) key);
		}
		// Interning returns the pooled instance for equal strings.
		return new String(b).intern();
	}

	private static final String[] strings;
	static {
		String[] tmp;
		// Each entry is decoded once at class load, so later lookups by index reuse the same
		// decoded strings.
		tmp = new String[] {"","","","","","","","","","","","","","","","","","","","","","","","","","",""};
		strings = new String[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			strings[i] = decode(tmp[i]);
		}
		hexDigits = decode("");
	}
}
