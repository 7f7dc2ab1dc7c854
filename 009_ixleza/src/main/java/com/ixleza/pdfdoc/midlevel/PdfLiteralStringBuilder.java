/*
 * Accumulates the body of a PDF literal string one character at a time, decoding backslash
 * escapes, tracking nested parentheses and stopping when the outer string closes or input ends.
 * The caller owns the StringBuilder and reads it once getIsDone turns true; getIsError and
 * getError report input that ended first. Escape state carries across calls in escaped and
 * octalCount, so characters must arrive in order.
 */
package com.ixleza.pdfdoc.midlevel;

class PdfLiteralStringBuilder {
    private StringBuilder buffer;
    private String errorText;
    private boolean done;
    private boolean failed;
    private int parenDepth;
    private boolean escaped;
    private int octalCount = 0;
    private int unknownEscapes = 0;

    public PdfLiteralStringBuilder(StringBuilder sb) {
        buffer = sb;
        // Depth starts at 1, treating the opening '(' as already read; the ')' that brings it to 0
        // ends the string.
        parenDepth = 1;
    }

    public final boolean getIsDone() { return done; }
    private final void setDone(boolean value) { done = value; }

    public final boolean getIsError() { return failed; }
    private final void setFailed(boolean value) { failed = value; }

    public final String getError() { return errorText; }
    public final void setError(String value) { errorText = value; }

    public void addChar(int ci) {
        // A negative value marks end of input, as from a reader returning -1, and ends the string
        // as a failure.
        if (ci < 0) {
            setDone(true);
            setFailed(true);
            setError(errorMessage);
            return;
        }
        char c = (char)ci;
        if (!escaped) {
            if (c == ')' || c == '(') {
                appendParenthesis(c);
            }
            else if (c == '\\') {
                escaped = true;
            }
            else if (c == '\r' || c == '\n') {
                appendLineBreak(c);
            }
            else {
                buffer.append(c);
            }
        }
        else {
            // After three octal digits the escape is complete, so c is reprocessed as an ordinary
            // character: "\1012" gives 'A' then '2'.
            if (octalCount == 3) {
                escaped = false;
                octalCount = 0;
                this.addChar(c);
                return;
            }
            if (PdfLexer.pdfIsOctalDigit(c)) {
                appendOctalDigit(c);
            }
            else {
                escaped = false;
                // A non-octal character after one or two digits also closes the escape and is
                // reprocessed, so "\12x" gives char 10 then 'x'.
                if (octalCount > 0) {
                    octalCount = 0;
                    this.addChar(c);
                    return;
                }
                switch (c) {
                    // A backslash before a line break drops that one break; with CR LF only the CR
                    // is dropped and the LF then goes through appendLineBreak.
                    case '\r':
                    case '\n':
                        return;
                    case 'n':
                        c = '\n';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    case 'b':
                        c = '\b';
                        break;
                    case '(':
                    case ')':
                    case '\\':
                        break;
                    default:
                        // The backslash is dropped and the character kept, so "\q" appends 'q';
                        // the count changes how later line breaks are treated.
                        unknownEscapes++;
                        break;
                }
                buffer.append(c);
            }
        }
    }

    private void appendOctalDigit(char c) {
        // The first digit opens a new char at zero; each digit shifts it left three bits and adds
        // itself: "101" gives 0, 1, 8, 65, so three digits reach at most 511.
        if (octalCount == 0) {
            buffer.append((char)0);
        }
        int n = (int)buffer.charAt(buffer.length() - 1);
        n <<= 3;
        n += (int)(c - '0');
        buffer.setCharAt(buffer.length() - 1, (char)n);
        octalCount++;
    }


    private void appendParenthesis(char c) {
        // The parenthesis is appended before the depth check, so the closing ')' also lands in the
        // buffer.
        buffer.append(c);
        parenDepth += (c == ')' ? -1 : 1);
        if (parenDepth == 0) {
            setDone(true);
        }
    }


    // After an unknown escape, a line break ends the string and drops a trailing ')'.
    private void appendLineBreak(char c) {
        if (unknownEscapes > 0) {
            if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ')') {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            setDone(true);
        }
        else {
            buffer.append(c);
        }
    }

    // Stored strings are masked with a repeating five-value XOR sequence.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Message set as the error when input ends before the string closes.
     */
    private final static String errorMessage = decode("");
}
