/*
 * Splits a symbol dictionary flag word into ten named parameters in the params map inherited from
 * SegmentBase. The names come from a static table that is filled once, when the class loads, by
 * passing each constant through a position-keyed character XOR. parseFlags is the only working
 * method, and class initialisation fills the table before it can run.
 */
package org.jpedal.jbig2.segment.symboldictionary;

import org.jpedal.jbig2.segment.SegmentBase;

public class SymbolDictionaryFlags extends SegmentBase {

	private static final String[] lookupNames;
	public static final String keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI,
			keyJ, keyK;

	public SymbolDictionaryFlags() {
	}

	// splits the flag bits into the named parameters
	@Override
	public void parseFlags(final int mask) {
		// Single-bit fields are masked with 1 and two-bit fields with 3, so each value is 0..1 or
		// 0..3.
		params.put(lookupNames[9], mask & 1);
		params.put(lookupNames[7], mask >> 1 & 1);
		// Worked example: for mask 0x1C, (0x1C >> 2) & 3 gives 3.
		params.put(lookupNames[3], mask >> 2 & 3);
		params.put(lookupNames[4], mask >> 4 & 3);
		params.put(lookupNames[8], mask >> 6 & 1);
		params.put(lookupNames[1], mask >> 7 & 1);
		params.put(lookupNames[6], mask >> 8 & 1);
		params.put(lookupNames[2], mask >> 9 & 1);
		params.put(lookupNames[5], mask >> 10 & 3);
		// Bit 12 is the highest bit read, so any higher bits in mask are ignored.
		params.put(lookupNames[0], mask >> 12 & 1);
	}

	static {
		keyD = decode("");
		keyG = decode("");
		keyK = decode("");
		keyB = decode("");
		keyF = decode("");
		keyC = decode("");
		keyE = decode("");
		keyI = decode("");
		keyJ = decode("");
		keyH = decode("");

		final String[] s = new String[10];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		s[9] = decode("");
		lookupNames = s;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 15;
				break;
			}
			// Each character is XORed with one of five keys picked by its index mod 5, so the same
			// call applied twice restores the input; the result is interned.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

}
