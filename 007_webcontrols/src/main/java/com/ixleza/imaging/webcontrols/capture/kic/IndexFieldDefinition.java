/*
 * A JAXB-bound description of one index field, with its own self-check. Each public field is read
 * from and written to an XML attribute of the same name. Validate first rejects a missing value
 * when the field is marked required. It then checks that a value of the date type parses in the
 * default locale's short date style. Every failure reaches the caller as an
 * IllegalArgumentException whose message holds the field name.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Field access means JAXB maps the public fields directly; no getters or setters are needed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition
{

    @XmlAttribute(name = "Name")
    public String name;
    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;
    @XmlAttribute(name = "Required")
    public String required;
    @XmlAttribute(name = "_2XReleaseID")
    public String _2XReleaseID;
    @XmlAttribute(name = "DefaultValue")
    public String defaultValue;
    @XmlAttribute(name = "Hidden")
    public String hidden;
    @XmlAttribute(name = "FieldValue")
    public String fieldValue;
    /**
     * Message fragments and type names used by Validate, filled once by the static block.
     */
    private static final String[] strings;

    static 
    {
        String as[] = new String[6];
        String encoded[] = { "", "", "", "", "", "" };
        for(int i = 0; i < as.length; i++)
        {
            char ac[] = encoded[i].toCharArray();
            int j = 0;
            // Each char is XORed with a repeating five-value key
            while (j < ac.length)
            {
                int key;
                switch(j % 5)
                {
                case 0: // '\0'
                    key = 21;
                    break;

                case 1: // '\001'
                    key = 20;
                    break;

                case 2: // '\002'
                    key = 18;
                    break;

                case 3: // '\003'
                    key = 57;
                    break;

                default:
                    key = 116;
                    break;
                }
                ac[j] = (char)(ac[j] ^ key);
                j++;
            }
            as[i] = (new String(ac)).intern();
        }
        strings = as;
    }

    public IndexFieldDefinition()
    {
    }

    public void Validate()
        throws IllegalArgumentException
    {
        // Required is matched case-insensitively by lower-casing it first; a null flag means the
        // field is optional.
        if(required != null && required.toLowerCase().equals(strings[2]))
        {
            // A null value and an empty value are treated the same: both count as missing.
            if(fieldValue == null || fieldValue.length() == 0)
                throw new IllegalArgumentException(strings[4] + name + strings[3]);
        }
        // A null fieldTypeName makes equals throw inside this try, so it also comes out as the
        // wrapped IllegalArgumentException below.
        try
        {
            if(fieldTypeName.equals(strings[0]))
                checkDate(fieldValue, null);
        }
        catch(Exception exception)
        {
            // The message carries the field name and the raw value; the original exception is not
            // attached as the cause.
            throw new IllegalArgumentException(strings[5] + name + strings[1] + fieldValue);
        }
    }

    /**
     * Returns normally for null or empty input, so an optional empty date passes. Otherwise it
     * throws ParseException when the text does not parse.
     */
    private void checkDate(String inputString, Locale locale)
        throws ParseException
    {
label0:
        {
            if(inputString == null || inputString.length() == 0)
                break label0;
            if(locale != null)
            {
                // Style 3 is DateFormat.SHORT. With leniency off, an out-of-range day such as 31
                // in a 30-day month is rejected rather than rolled into the next month.
                DateFormat df = DateFormat.getDateInstance(3, locale);
                df.setLenient(false);
                df.parse(inputString);
            } else
            {
                // Validate always passes a null locale, so this branch is the one it uses.
                DateFormat df = DateFormat.getDateInstance(3, Locale.getDefault());
                df.setLenient(false);
                df.parse(inputString);
            }
        }
    }

}
