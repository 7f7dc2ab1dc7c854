package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A table that serves as an index of the names in an encoding map.
 * Names can be looked up by code, and codes (integer values corresponding
 * to the character index in the font) can be looked up by name.
 */
@AtalaInternal
public class FontNameTable
{
//#region Static Members
	public static final String kNotDefined = decode("");
//#endregion



//#region Members
	HashMap<Integer, String> nameByCode;
	HashMap<String, ArrayList<Integer>> codesByName;

	/**
	 * Names equal to this marker get a running number appended.
	 */
	private static final String undefinedMarker = decode("");
//#endregion



//#region Constructors
	/**
	 * Constructs the FontNameTable instance.
	 * @param codes codes
	 * @param names names
	 */
	public FontNameTable(int[] codes, String[] names)
	{
		nameByCode = new HashMap<Integer, String>();
		codesByName = new HashMap<String, ArrayList<Integer>>();

		// build instance tables
		int unnamedCount = 0;
		for (int i = 0; i < codes.length; ++i)
		{
			String name = names[i];
			if (undefinedMarker.equals(names[i]))
				name += unnamedCount++;
			nameByCode.put(codes[i], name);
			if (false == codesByName.containsKey(name))
				codesByName.put(name, new ArrayList<Integer>());
			codesByName.get(name).add(codes[i]);
		}
	}
//#endregion



//#region Public Methods

	/**
	 * Retrieves the "code" represented by a string. Since some fonts can contain duplicate
	 * codes, this returns only the first one encountered. To find others, one must use
	 * allFromString.
	 * @param name name
	 * @return The "code", this is the index of the character in the font, or -1 if the
	 * name is not found.
	 */
	public int fromString(String name)
	{
		ArrayList<Integer> foundList = codesByName.get(name);
		if (foundList != null)
			return foundList.get(0);
		else
			return -1;
	}

	/**
	 * Find all Codes associated with the given String name.
	 * Sometimes it is necessary to know every maped character for a given String.
	 *
	 * If there are no Codes found, null is returned.
	 * @param name name
	 * @return List
	 */
	public List<Integer> allFromString(String name)
	{
		return codesByName.get(name);
	}

	/**
	 * Retrieves the name represented by a "code".
	 * @param code code
	 * @return Name
	 */
	public String fromInt(int code)
	{
		return nameByCode.get(code);
	}
//#endregion

	/**
	 * Decodes a string obfuscated with a five-step XOR key.
	 * @param encoded encoded string
	 * @return decoded, interned string
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 85; break;
				case 1: mask = 74; break;
				case 2: mask = 57; break;
				case 3: mask = 100; break;
				default: mask = 97; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
}
