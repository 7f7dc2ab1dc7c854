/*
 * Checks a batch's field values against their configured types and throws one
 * IllegalArgumentException naming every field that failed. validateBatchFields walks the map in
 * order and calls validateField on each entry; any exception from it marks that field as failed.
 * validateField checks that a required field has a value, then parses non-empty values as dates,
 * doubles, floats or currency. Type names and message text come from the strings table, which the
 * static block fills when the class loads.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BatchFieldDefinitionValidation {

	/**
	 * Message fragments and field type names, read only by index and never changed after class
	 * load.
	 */
	private static final java.lang.String[]strings;
	
	static
	{
		String [] decoded = new String[13];
		int offset = 0;
		String s = "";
		// Slots fill in order over the 13 passes: the first pass hits default and writes slot 0,
		// case 0 writes slot 1, and so on up to case 11, which writes slot 12.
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
				case 0: i = 48; break;
				case 1: i = 21; break;
				case 2: i = 116; break;
				case 3: i = 15; break;
				default: i = 118; break;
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
				offset = 11;
				s = "";
				lastComplete = 10;
				break;
			case 10: 
				decoded[offset] = r.intern(); 
				offset = 12;
				s = "";
				lastComplete = 11;
				break;
			case 11: 
				decoded[offset] = r.intern(); 
				lastComplete = 13;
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
	 * Checks to make sure that all required fields have a value and that
	 * their values don't have issues like a field configured to be a date 
	 * but the value cannot be parsed as a date.
	 * 
	 */
	
	public static void validateBatchFields(LinkedHashMap<String, BatchTypeBatchField> inputFields, Locale locale)
	{
		// Copying the keys keeps the map's insertion order, so failed field names appear in the
		// message in that same order.
		List<String> keys = new ArrayList<String>(inputFields.keySet());
		String validateFields = "";
		for (int x = 0; x < keys.size(); x++)
		{
			
			BatchTypeBatchField btbf = inputFields.get(keys.get(x));
			try
			{
				// Any exception counts as a failure, including a NullPointerException from a null
				// fieldTypeName. The loop carries on, so all failing fields are reported at once.
				validateField(btbf, locale);
			}
			catch(Exception e)
			{	
				validateFields += btbf.name + "";
			}
		}

		// An empty map, or one where every field passed, returns normally.
		if (validateFields.length() > 0)
		{
			validateFields = validateFields.substring(0, validateFields.length() -1);
			throw new IllegalArgumentException(strings[0] + validateFields);
		}
	}
	
	/**
	 * Checks to make sure that a required field has a value and that
	 * its value doesn't have issues like a field configured to be a date 
	 * but the value cannot be parsed as a date.
	 * 
	 */
	
	private static void validateField(BatchTypeBatchField btbf, Locale locale) throws IllegalArgumentException
	{
		// The flag is lowercased before the comparison, so any casing of the expected value marks
		// the field as required.
		if (btbf.required != null && btbf.required.toLowerCase().equals(strings[3])){
			if (btbf.value == null || btbf.value.length() == 0)
				throw new IllegalArgumentException(strings[7] + btbf.name + strings[8]);
		}
		
		
		// Empty values return here, so an optional blank field passes whatever its type.
		if (btbf.value == null || btbf.value.length() == 0)
			return;
		
		try
		{
			// Two type names are checked as dates, three with Double.parseDouble (which also
			// accepts forms like 1e3), one as a float and one as currency in the given locale. Any
			// other type name accepts any value.
			if (btbf.fieldTypeName.equals(strings[2])) 
				validateDate(btbf.value, locale);
			else if (btbf.fieldTypeName.equals(strings[6]))
				validateDate(btbf.value, locale);
			else if (btbf.fieldTypeName.equals(strings[4])) 
				Double.parseDouble(btbf.value);
			else if (btbf.fieldTypeName.equals(strings[10])) 
				Double.parseDouble(btbf.value);
			else if (btbf.fieldTypeName.equals(strings[12])) 
				Double.parseDouble(btbf.value);
			else if (btbf.fieldTypeName.equals(strings[1]))
				Float.parseFloat(btbf.value);
			else if (btbf.fieldTypeName.equals(strings[5]))
				NumberFormat.getCurrencyInstance(locale).parse(btbf.value);
			
		}
		catch(Exception e) 
		{
			// Every parse failure is rethrown with the field name and the rejected value.
			throw new IllegalArgumentException(strings[11] + btbf.name + strings[9] + btbf.value);
		}
	}
	
	private static void validateDate(String value, Locale locale) throws ParseException
     {  
		 try
		 {	
			 if (value == null)
				 return;
			 DateFormat sdf = null;
			 if (locale != null)
				 sdf = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			 else
				 sdf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
			 // Strict parsing rejects dates that do not exist instead of rolling them over, so
			 // with the US locale 2/30/24 fails rather than becoming a date in March.
			 sdf.setLenient(false);
			 sdf.parse(value);
		 }
		 catch(ParseException pe)
		 {
			 throw pe;
		 }
	 }
}
