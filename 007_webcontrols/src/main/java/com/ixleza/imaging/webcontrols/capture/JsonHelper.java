package com.ixleza.imaging.webcontrols.capture;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

class JsonHelper {
	
	private static final java.lang.String[]strings;
	
	static
	{
		String [] decoded = new String[11];
		int offset = 0;
		String s = "";
		int lastComplete = -1;
		for (int count = 0; count < decoded.length; count++)
		{
			char[] ca = s.toCharArray();
			int l = ca.length;
			// XOR every character with a five-value key cycling over its position
			for (int d = 0; d < l; d++)
			{
				int i = 3;
				switch(d % 5) {
				case 0: i = 23; break;
				case 1: i = 118; break;
				case 2: i = 100; break;
				case 3: i = 104; break;
				}
				ca[d] = (char)(ca[d] ^ i);
			}
			String r = new String(ca);
			switch(lastComplete)
			{
			case 0: 
				decoded[offset] = r.intern(); 
				offset = 2;
				s = "";
				lastComplete = 1;
				break;
			case 1: 
				decoded[offset] = r.intern(); 
				offset = 3;
				s = "";
				lastComplete = 2;
				break;
			case 2: 
				decoded[offset] = r.intern(); 
				offset = 4;
				s = "";
				lastComplete = 3;
				break;
			case 3: 
				decoded[offset] = r.intern(); 
				offset = 5;
				s = "";
				lastComplete = 4;
				break;
			case 4: 
				decoded[offset] = r.intern(); 
				offset = 6;
				s = "";
				lastComplete = 5;
				break;
			case 5: 
				decoded[offset] = r.intern(); 
				offset = 7;
				s = "";
				lastComplete = 6;
				break;
			case 6: 
				decoded[offset] = r.intern(); 
				offset = 8;
				s = "";
				lastComplete = 7;
				break;
			case 7: 
				decoded[offset] = r.intern(); 
				offset = 9;
				s = "";
				lastComplete = 8;
				break;
			case 8: 
				decoded[offset] = r.intern(); 
				offset = 10;
				s = "";
				lastComplete = 9;
				break;
			case 9: 
				decoded[offset] = r.intern(); 
				lastComplete = 11;
				break;
			default: 
				decoded[offset] = r.intern(); 
				offset = 1;
				s = "";
				lastComplete = 0;
			}
		}
		strings = decoded;
	}
	
	/**
	 * Serialize a List of Strings to JSON format.
	 * @param values the List of string objects.
	 * @return the JSON string.
	 */
	public static String listToJson(List<String> values) {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		for (String s : values){
			if (sb.length() > 1) sb.append("");
			sb.append(stringToJson(s));
		}
		sb.append("");
		return sb.toString();
	}
	
	/**
	 * Serialize a List of Dictionary objects to JSON format.
	 * @param values the List of Dictionary objects
	 * @return the JSON string
	 */
	public static String dictListToJson(List<Dictionary<String, String>> values) {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		for (Dictionary<String, String> d : values){
			if (sb.length() > 1) sb.append("");
			sb.append(dictToJson(d));
		}
		sb.append("");
		return sb.toString();
	}
	
	/**
	 * Serialize a List of LinkedHashMap objects to JSON format.
	 * @param values the List of LinkedHashMap objects
	 * @return the JSON string
	 */
	public static String linkedMapListToJson(List<LinkedHashMap<String, String>> values) {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		for (LinkedHashMap<String, String> d : values){
			if (sb.length() > 1) sb.append("");
			sb.append(linkedHashMapToJson(d));
		}
		sb.append("");
		return sb.toString();
	}
	
	/**
	 * Serialize a LinkedHashMap<String, String> to a JSON string.
	 * @param d - the LinkedHashMap to serialize
	 * @return the JSON string
	 */
	public static String linkedHashMapToJson(LinkedHashMap<String, String> d) {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (String k : d.keySet()) {
			if (sb.length() > 1) sb.append("");
			sb.append(stringToJson(k));
			sb.append(strings[0]);
			sb.append(stringToJson(d.get(k)));
		}
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Serialize a Dictionary to a JSON string.
	 * @param d - the Dictionary to serialize
	 * @return the JSON string
	 */
	public static String dictToJson(Dictionary<String, String> d) {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Enumeration<String> e = d.keys();e.hasMoreElements();){
			String k = e.nextElement();
			if (sb.length() > 1) sb.append("");
			sb.append(stringToJson(k));
			sb.append(strings[10]);
			sb.append(stringToJson(d.get(k)));
		}
		sb.append('}');
		return sb.toString();
	}
	
	/**
	 * Escape control characters, backslash, slash, double-quote and non-ASCII characters of the string.
	 * @param s - the string to serialize
	 * @return the serialized string.
	 */
	public static String stringToJson(String s) {
        StringBuilder sb = new StringBuilder(s.length()+2);
        sb.append("");
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\\':
                	sb.append(strings[2]);
                    break;
                case '"':
                	sb.append(strings[9]);
                    break;
                case '/':
                	sb.append(strings[8]);
                    break;
                case '\b':
                	sb.append(strings[5]);
                    break;
                case '\f':
                	sb.append(strings[1]);
                    break;
                case '\n':
                	sb.append(strings[3]);
                    break;
                case '\r':
                	sb.append(strings[6]);
                    break;
                case '\t':
                	sb.append(strings[7]);
                    break;
                default:
                    //print ASCII chars w/ code point < 128 as is
                    if (ch < ' ' || ch > 127) {
                        //escape everything else
                    	sb.append(String.format(strings[4], ch));  
                    }else{
                    	sb.append(ch);
                    }

            }
        }
        sb.append("");
        return sb.toString(); 
    }

}
