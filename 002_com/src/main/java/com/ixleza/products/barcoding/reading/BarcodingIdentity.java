/*
 * Builds a product identity from two strings computed once in the static initializer and handed to
 * Identity in swapped order with an empty int array. The decode helper XORs each character with a
 * five-value key repeated by position.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.Identity;

@SuppressWarnings({ "ALL" })
public class BarcodingIdentity extends Identity {

  private static final String[] IDENTITY_VALUES;

  BarcodingIdentity() {
    // The second stored value is passed first and the first second, so reordering the array
    // changes the identity.
    super(IDENTITY_VALUES[1],
        IDENTITY_VALUES[0],
        new int[] {});
  }

  static {
    String[] values = new String[2];
    values[0] = decode("");
    values[1] = decode("");
    IDENTITY_VALUES = values;
  }

  /**
   * Decodes an obfuscated string by XOR-ing each character with a repeating key.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      // The key repeats every five characters, so index 7 takes case 2 and is XORed with 47.
      switch (index % 5) {
      case 0:
        key = 79;
        break;
      case 1:
        key = 91;
        break;
      case 2:
        key = 47;
        break;
      case 3:
        key = 26;
        break;
      default:
        key = 92;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    // Interning makes equal decoded results share one String instance.
    return new String(chars).intern();
  }
}
