/*
 * Validates a whole map of index field definitions against a caller-supplied locale. Fields are
 * checked in the map's iteration order, and the names of all failing fields are gathered into one
 * IllegalArgumentException instead of stopping at the first failure. Each field is checked in
 * order: the required rule, then a type-specific parse for dates, doubles, floats and currency.
 * Compared with IndexFieldDefinition.Validate, this class honours the locale and covers more
 * types.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IndexFieldDefinitionValidation
{

    private static final String[] strings;

    static 
    {
        String as[] = new String[12];
        String encoded[] = { "", "", "", "", "", "", "", "", "", "", "", "" };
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
                    key = 3;
                    break;

                case 1: // '\001'
                    key = 90;
                    break;

                case 2: // '\002'
                    key = 25;
                    break;

                case 3: // '\003'
                    key = 78;
                    break;

                default:
                    key = 74;
                    break;
                }
                ac[j] = (char)(ac[j] ^ key);
                j++;
            }
            as[i] = (new String(ac)).intern();
        }
        strings = as;
    }

    public IndexFieldDefinitionValidation()
    {
    }

    public static void validateIndexFields(LinkedHashMap<String, IndexFieldDefinition> indexfields, Locale locale)
    {
        // The keys are copied to a list so they can be walked by index; a LinkedHashMap keeps
        // insertion order, so failures are reported in that order.
        List lkeys = new ArrayList(indexfields.keySet());
        String errMsgs = "";
        for(int i = 0; i < lkeys.size(); i++)
        {
            IndexFieldDefinition indexField = indexfields.get(lkeys.get(i));
            try
            {
                validateField(indexField, locale);
            }
            catch(Exception ex)
            {
                // Any exception, including a required-field failure, is reduced to the field's
                // name here; the detailed message from validateField is discarded.
                errMsgs = errMsgs + indexField.name + "";
            }
        }

        if(errMsgs.length() > 0)
        {
            // Drops the final character of the accumulated names before they are appended to the
            // message prefix.
            errMsgs = errMsgs.substring(0, errMsgs.length() - 1);
            throw new IllegalArgumentException(strings[11] + errMsgs);
        }
        else
        {
            return;
        }
    }

    private static void validateField(IndexFieldDefinition field, Locale locale)
        throws IllegalArgumentException
    {
        // Lower-casing makes the required flag case-insensitive; a null flag skips this rule.
        if(field.required != null && field.required.toLowerCase().equals(strings[10]))
        {
            if(field.fieldValue == null || field.fieldValue.length() == 0)
                throw new IllegalArgumentException(strings[6] + field.name + strings[7]);
        }
        // After the required check, an empty value is valid and skips all type checks.
        if(field.fieldValue == null || field.fieldValue.length() == 0)
            return;
        try
        {
            // Two type names share the date rule; an unmatched type name accepts any value.
            if(field.fieldTypeName.equals(strings[1]) || field.fieldTypeName.equals(strings[4]))
                checkDate(field.fieldValue, locale);
            else if(field.fieldTypeName.equals(strings[9]) || field.fieldTypeName.equals(strings[8]))
                Double.parseDouble(field.fieldValue);
            else if(field.fieldTypeName.equals(strings[2]))
                Float.parseFloat(field.fieldValue);
            else if(field.fieldTypeName.equals(strings[3]))
                NumberFormat.getCurrencyInstance(locale).parse(field.fieldValue);
        }
        catch(Exception ex)
        {
            // Every parse failure becomes one message with the name and value, which
            // validateIndexFields then reduces to the name alone.
            throw new IllegalArgumentException(strings[5] + field.name + strings[0] + field.fieldValue);
        }
    }

    /**
     * Only null is skipped here, because validateField has already returned for empty values.
     */
    private static void checkDate(String inputString, Locale locale)
        throws ParseException
    {
label0:
        {
            if(inputString == null)
                break label0;
            if(locale != null)
            {
                // Non-lenient SHORT style in the caller's locale, so the accepted order of day,
                // month and year follows that locale.
                DateFormat df = DateFormat.getDateInstance(3, locale);
                df.setLenient(false);
                df.parse(inputString);
            } else
            {
                DateFormat df = DateFormat.getDateInstance(3, Locale.getDefault());
                df.setLenient(false);
                df.parse(inputString);
            }
        }
    }

}
