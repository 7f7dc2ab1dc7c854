/*
 * Holds one batch field bound from XML attributes, and can check that field on its own. Validate
 * rejects a required field with no value. It also parses the value as a short-style date in the
 * default locale, when the type name matches the first strings entry. Message text and the type
 * name come from a strings table filled once when the class loads.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField {

	
	@XmlAttribute(name = "Name")
	public String name;
    
	@XmlAttribute(name = "Value")
    public String value;
    
    @XmlAttribute(name = "Required")
    public String required;

    @XmlAttribute(name = "Hidden")
    public String hidden;
    
    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;
    
    /**
     * Collects any XML attributes not mapped to the fields above, keyed by their qualified name.
     */
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;
    
    private static final java.lang.String[]strings;
	
	static
	{
		// As in the other tables, each of the six slots is written once and in order, from slot 0
		// up to slot 5.
		String [] decoded = new String[6];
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
				case 0: i = 126; break;
				case 1: i = 104; break;
				case 2: i = 31; break;
				case 3: i = 81; break;
				default: i = 37; break;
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
				lastComplete = 6;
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
	 * The error for a missing required value is thrown outside the try, so it reaches the caller
	 * unwrapped.
	 */
	public void Validate() throws IllegalArgumentException
	{
		if (this.required != null && this.required.toLowerCase().equals(strings[1])) {
			if (this.value == null || this.value.length() == 0)
				throw new IllegalArgumentException(strings[3] + this.name + strings[2]);
		}
		
		try
		{
			// Only the date type is checked here, always with the default locale. A null
			// fieldTypeName throws NullPointerException, which the catch turns into
			// IllegalArgumentException.
			if (this.fieldTypeName.equals(strings[0])) 
				validateDate(this.value, null);
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException(strings[4] + this.name + strings[5] + this.value);
		}
	}
	
	private void validateDate(String value, Locale locale) throws ParseException
     {  
		 try
		 {	
			 // An empty or null value passes the date check; only the required check above can
			 // reject it.
			 if (value == null || value.length() == 0)
				 return;
			 DateFormat sdf = null;
			 if (locale != null)
				 sdf = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			 else
				 sdf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
			 // Strict parsing means an impossible day or month fails instead of rolling over into
			 // the next month.
			 sdf.setLenient(false);
			 sdf.parse(value);
		 }
		 catch(ParseException pe)
		 {
			 throw pe;
		 }
	 }

}
