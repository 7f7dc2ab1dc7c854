/*
 * Accepts a file name when its lower-cased form ends with either of the two suffixes in the string
 * table. The directory argument is ignored.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FilenameFilter;

class PdfFileNameFilter implements FilenameFilter {
	final FontManager fontmanager;

	PdfFileNameFilter(FontManager fontmanager) {
		this.fontmanager = fontmanager;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Lower-casing makes the match case-insensitive for suffixes written in lower case.
		String lowerName = name.toLowerCase();

		return lowerName.endsWith(strings[0]) || lowerName.endsWith(strings[1]); 
	}
	
	private static final String[] strings;
	
	static {
		String temp;
		
		String[] strs = new String[2];
		{
			temp = "";
			strs[0] = decode(temp);
			
			temp = "";
			strs[1] = decode(temp);
		}
		strings = strs;
	}

	/**
	 * Reverses the XOR masking applied to the entries of the string table.
	 */
	private static String decode(String value) {
		// Each character is XORed with a mask chosen by its index modulo 5, and the result is
		// interned.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 28;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 57;
				break;
			default:
				mask = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
