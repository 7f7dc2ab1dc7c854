/*
 * Supplies a resource name and a list of base resource paths built from it. The name is set once
 * in the static initializer and exposed unchanged by getOcrResources.
 */
package com.ixleza.ocr;

import java.util.ArrayList;

public class GenericOcrResourceLoader extends OcrResourceLoader
{
	static private String ocrResources;
	
	public static String getOcrResources()
	{
		return ocrResources;
	}
	
	public static ArrayList<String> getBaseResourcePaths()
	{
		// A new list is built on each call, so callers may change it without affecting later
		// results.
		ArrayList<String> rv = new ArrayList<String>();
		makeLocalPath("");
		// The single entry is what combine from OcrResourceLoader yields for the stored resource
		// name.
		rv.add(combine("", ocrResources));
		return rv;
	}
	
	protected static String makeLocalPath(String path)
	{
		// Returns its argument unchanged.
		return path;
	}
	
	// XOR-decodes the obfuscated resource name
	static private String decode(String encoded)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, and the
		// resulting string is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

  static
  {
    // Runs at class initialization, so ocrResources is assigned before either public method can
    // return it.
    ocrResources = decode("");
  }
}
