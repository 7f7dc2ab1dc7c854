/*
 * Turns one raw lexer token into a typed token: the constructor classifies it by its leading
 * characters and, for names only, replaces #xx hex escapes, keeping the offset where the token
 * began. Text, offset and kind are set once in the constructor; the getters only read them, and
 * toString returns the processed text.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken {
    private String text;
    long offset;
    TokenKind tokenType;

    public PdfToken(long aOffset, String tokenText) {
        offset = aOffset;
        tokenType = classifyToken(tokenText);
        text = unescapeName(tokenType, tokenText);
    }

    private static String unescapeName(TokenKind tokenType, String str) {
        // Only names are unescaped; every other kind keeps its raw text, including delimiters.
        if (tokenType != TokenKind.NAME) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != '#') {
                sb.append(c);
                continue;
            }
            // A '#' needs two following characters; in "/A#2" it has only one after it, so it is
            // kept as is.
            if (i >= str.length() - 2) {
                sb.append('#');
                continue;
            }
            Byte b = HexCodec.hexToByte(str.charAt(i + 1), str.charAt(i + 2));
            // When hexToByte returns null the '#' is kept and the next two chars are handled as
            // ordinary characters on later passes.
            if (b == null) {
                sb.append('#');
            }
            else {
                i += 2;
                // Masking with 0xFF keeps the value in 0 to 255, so "/A#20B" becomes "/A B" and
                // "#E9" becomes char 233; the leading '/' stays in the text.
                sb.append((char)(b & 0xFF));
            }

        }
        return sb.toString();
    }

    // ---------------------------------------------
    /// <summary>
    ///   Classifies a token by its leading
    ///   characters.
    /// </summary>
    // ---------------------------------------------
    private static TokenKind classifyToken(String token) {
        // An empty token throws StringIndexOutOfBoundsException here.
        char firstChar = token.charAt(0);
        if (firstChar == '%')
            return TokenKind.COMMENT;
        if (firstChar == '(')
            return TokenKind.STRING;
        if (firstChar == '<') {
            if (token.equals(hexArrayToken))
                return TokenKind.HEX_ARRAY;
            // Apart from the one fixed token, a '<' token is a dictionary start when it is exactly
            // two chars long or its third char is '<'; a lone '<' is L_ANGLE and anything else is
            // HEX_ARRAY, so "<<" is DICT_BEGIN and "<0A>" is HEX_ARRAY.
            if (token.length() != 2 && (token.length() < 3 || token.charAt(2) != '<')) {
                if (token.length() == 1)
                    return TokenKind.L_ANGLE;
                return TokenKind.HEX_ARRAY;
            }
            return TokenKind.DICT_BEGIN;
        }
        if (firstChar == '/')
            return TokenKind.NAME;
        if (firstChar == '[')
            return TokenKind.L_BRACKET;
        if (firstChar == ']')
            return TokenKind.R_BRACKET;
        if (firstChar == '{')
            return TokenKind.L_BRACE;
        if (firstChar == '}')
            return TokenKind.R_BRACE;
        if (firstChar == '>' && token.length() == 1)
            return TokenKind.R_ANGLE;
        if (firstChar == '>' && token.length() == 2 && token.charAt(1) == '>')
            return TokenKind.DICT_END;
        // A number starts with a digit, with '.', '+' or '-' followed by a digit, or with '+' or
        // '-' then '.' and a digit: "12", "-3", ".5" and "+.5" qualify, while "-", "." and "-.x"
        // fall through to WORD.
        if ((Character.isDigit(firstChar))
                || ((firstChar == '.' || firstChar == '+' || firstChar == '-')
                &&
                ((token.length() > 1 && Character.isDigit(token.charAt(1)))
                        || (token.length() > 2 && firstChar != '.' && token.charAt(1) == '.' && Character.isDigit(token.charAt(2)))))) {
            return TokenKind.NUMBER;
        }
        // Everything else, including keywords and a '>' token that is neither ">" nor ">>",
        // becomes WORD.
        return TokenKind.WORD;
    }

    public final String getText() {
        return text;
     }

    public final long getOffset() {
        return offset;
    }

    public final TokenKind getTokenType() {
        return tokenType;
    }

    @Override
    public String toString() {
        return text;
    }

    // Stored strings are masked with a repeating five-value XOR sequence.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private final static String hexArrayToken = decode("");
}
