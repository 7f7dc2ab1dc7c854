package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Base class of all objects parsed from a PDF token stream.
 */

@AtalaInternal
public abstract class PdfObject {

    /**
     * Returns the kind of object this instance represents.
     */
    public abstract PdfObjectType getType();

    // Static factory: the token's type decides which kind of object is
    // created; keywords other than the two boolean literals are resolved
    // through the lookup.
    public static PdfObject fromToken(PdfToken token) {
        return fromToken(token, DocumentContext.getProcs());
    }

    public static PdfObject fromToken(PdfToken token, ObjectLookup lookup) {
        switch (TokenTypeMap.typeIndex[token.getTokenType().ordinal()]) {
        case 2: // Name
            return PdfNameObject.fromString(token.getText().substring(1));
        case 3: // Numeric
            if (token.getText().indexOf('.') >= 0) {
                double doubleVal = Double.parseDouble(token.getText());
                IntValue returnValue = new IntValue(doubleVal);
                return returnValue;
            }

            int intVal = Integer.parseInt(token.getText());
            IntValue returnValue = new IntValue(intVal);
            return returnValue;
        case 4: // String, without its delimiters
            return new PdfString(token.getText().substring(1,
                    token.getText().length() - 1));

        case 5: // Hex string, without its delimiters
            return new HexCodec(token.getText().substring(1,
                    token.getText().length() - 1));

        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            if (token.getText().equals(strings[0])
                    || token.getText().equals(strings[1])) {
                return new PdfBoolean(token.getText().charAt(0) == 't');
            }
            return lookup.get(token.getText());
        default:
            return null;
        }
    }
    private static final String[] strings;
    static { String[]decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;    }

    // Reverses the per-character XOR masking of the string table.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 7;
                break;
            case 1:
                mask = 19;
                break;
            case 2:
                mask = 15;
                break;
            case 3:
                mask = 51;
                break;
            default:
                mask = 125;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
