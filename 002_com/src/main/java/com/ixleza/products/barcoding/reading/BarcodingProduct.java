package com.ixleza.products.barcoding.reading;

import com.ixleza.products.imaging.SignatureChecker;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * The license point of control for the Barcoding product
 */
public final class BarcodingProduct {

  private static Object lock = new Object();
  private static BarcodingIdentity identity = null;
  private static final String[] MESSAGES;

  private BarcodingProduct() {
  }

  /**
   * Returns the Barcoding Product Identity
   *
   * @return the Barcoding Product Identity
   */
  public static Identity getIdentity() {
    synchronized (lock) {
      if (identity == null)
        identity = new BarcodingIdentity();

      return identity;
    }
  }

  /**
   * Checks for the existence of a Barcoding license and validates that license
   *
   * @throws IxlezaLicenseException
   */
  public static void checkLicense() {
    Identity id = getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()
        && !SignatureChecker.isAtalaSigned(LicenseValidator.class))
      throw new IxlezaLicenseException(MESSAGES[3]);
    LicenseValidator.throwIfNotLicensed(id);
  }

  /**
   * Returns true if a Barcoding license with the specified flag exists.
   *
   * @param flag the license flag to look for
   * @return true if the license contains the flag
   *
   * @throws IxlezaLicenseException
   */
  public static boolean containsFlag(String flag) {
    Identity id = getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()
        && !SignatureChecker.isAtalaSigned(LicenseValidator.class))
      throw new IxlezaLicenseException(MESSAGES[1]);
    return LicenseValidator.containsFlag(id, flag);
  }

  /**
   * Returns true if the Barcoding product is licensed.
   *
   * @return true if the Barcoding product is licensed.
   */
  public static boolean isLicensed() {
    Identity id = getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()
        && !SignatureChecker.isAtalaSigned(LicenseValidator.class))
      return false;
    return LicenseValidator.isLicensed(id);
  }

  @AtalaInternal
  public static void setMetadata(ProductToken token, String keyword,
      String value) {
    synchronized (lock) {
      Identity id = getIdentity();
      if (!LicenseValidator.byPassJarSignCheck()
          && !SignatureChecker.isAtalaSigned(ProductMetadata.class))
        throw new RuntimeException(MESSAGES[0]);
      ProductMetadata.setData(token, id, keyword, value);
    }
  }

  @AtalaInternal
  public static String getMetadata(ProductToken token, String keyword) {
    synchronized (lock) {
      Identity id = getIdentity();
      if (!LicenseValidator.byPassJarSignCheck()
          && !SignatureChecker.isAtalaSigned(ProductMetadata.class))
        throw new RuntimeException(MESSAGES[2]);
      return ProductMetadata.getData(token, id, keyword);
    }
  }

  static {
    String[] messages = new String[4];
    messages[0] = decode("");
    messages[1] = decode("");
    messages[2] = decode("");
    messages[3] = decode("");
    MESSAGES = messages;
  }

  /**
   * Decodes an obfuscated string by XOR-ing each character with a repeating key.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
      case 0:
        key = 43;
        break;
      case 1:
        key = 26;
        break;
      case 2:
        key = 106;
        break;
      case 3:
        key = 100;
        break;
      default:
        key = 46;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
}
