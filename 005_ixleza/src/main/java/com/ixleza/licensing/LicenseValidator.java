/*
 * Checks a product's licence on demand and answers questions about it. Each public query reads the
 * licence resource again and reverifies it through validLicence; nothing is cached. The throwing
 * queries go through licence, and the others return false or null when no valid licence is found.
 */
package com.ixleza.licensing;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;

/**
 * Looks for a product's licence (the class-path resource named after the product, with ".lic") and
 * checks it with {@link LicenseVerifier}: its signature, the assembly it covers and its expiry date.
 */
@AtalaInternal
public final class LicenseValidator {
	private LicenseValidator() {
	}

	/** The jar-signature check is never skipped. */
	public static boolean byPassJarSignCheck() {
		return false;
	}

	/**
	 * Throws IxlezaLicenseException when there is no valid licence, and otherwise does nothing.
	 */
	public static void throwIfNotLicensed(Identity identity) {
		licence(identity);
	}

	public static boolean isLicensed(Identity identity) {
		return validLicence(identity) != null;
	}

	/**
	 * Throws when unlicensed; the name is upper-cased with the default locale before the lookup.
	 */
	public static boolean containsFlag(Identity identity, String flagName) {
		return licence(identity).Flag.containsKey(flagName.toUpperCase());
	}

	public static String getFlagValue(Identity identity, String flagName) {
		return licence(identity).Flag.get(flagName.toUpperCase());
	}

	/**
	 * Null either when the licence never expires or when there is no valid licence.
	 */
	public static Date getExpirationDate(Identity identity) {
		LicenseData data = validLicence(identity);
		return data == null ? null : data.getExpirationDate();
	}

	/** A licence that expires is an evaluation licence. */
	public static boolean getIsEvaluation(Identity identity) {
		// An unlicensed identity also gives no date, so it reports false.
		return getExpirationDate(identity) != null;
	}

	private static LicenseData licence(Identity identity) {
		LicenseData data = validLicence(identity);
		if (data == null)
			throw new IxlezaLicenseException("No valid licence was found for " + identity.getName() + ".");
		return data;
	}

	/**
	 * A missing or unreadable resource yields null without any verification.
	 */
	private static LicenseData validLicence(Identity identity) {
		String text = readLicence(identity);
		return text == null ? null : verify(identity, text);
	}

	/**
	 * Accepts a licence only when its signature verifies, its Assembly list holds the identity's
	 * assembly and it has not expired. Any failure or exception along the way gives null.
	 */
	static LicenseData verify(Identity identity, String licenceText) {
		try {
			LicenseVerifier verifier = new LicenseVerifier();
			if (!verifier.verifyLicense(licenceText))
				return null;
			LicenseData data = verifier.deserializeLicense(licenceText);
			Date expires = data.getExpirationDate();
			// A null expiry never expires; an expiry earlier than the current time rejects the
			// licence.
			if (!data.Assembly.contains(identity.getAssembly()) || (expires != null && expires.before(new Date())))
				return null;
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	private static String readLicence(Identity identity) {
		// The resource is looked up through this class's class loader and decoded as UTF-8; if it
		// is absent, null is returned.
		try (InputStream in = LicenseValidator.class.getClassLoader().getResourceAsStream(identity.getName() + ".lic")) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
