/*
 * Writes text to an ImageOutputStream with line-based indentation. Each print overload formats its
 * value through a pattern from the strings table and ends in print(String), which sends each char
 * through writeChars. Line-ending overloads write a line end followed by the current indentation
 * and set atLineStart, which printNewlineIfNotPrevious reads to avoid a second break. indent and
 * exdent change indentLevel only for lines started afterwards, which is why printlnExdent lowers
 * the level before its line break.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class PdfStreamWriter {
    private void writeChars(ImageOutputStream stream, String s, int offset, int length) throws IOException {
        for(; length-- > 0; ) {
            // ImageOutputStream.write(int) keeps only the low eight bits, so chars above 0xFF lose
            // their high byte; no charset encoding happens here.
            stream.write(s.charAt(offset++));
        }
    }

    ImageOutputStream stream;
    private int indentLevel = 0;
    /**
     * Spaces per level; with the default 3, level 2 gives six spaces.
     */
    private int indentSize = 3;
    /**
     * Starts false, so the first printNewlineIfNotPrevious on a fresh writer still writes a line
     * break.
     */
    private boolean atLineStart = false;

    public PdfStreamWriter(ImageOutputStream stream, CharsetEncoder encoding) {
        this.stream = stream;
    }

    public PdfStreamWriter(ImageOutputStream aStream) {
        this.stream = aStream;
    }


    public void flush() throws IOException {    }

    public void print(boolean b) throws IOException {
        // Booleans pick one of two table words and wrap it in a format pattern; like the other
        // print overloads this leaves the writer mid-line.
        String x = b ? strings[13] : strings[14];
        print(String.format(strings[15], x));
        atLineStart = false;
    }

    public void print(char[] chars) throws IOException {
        print(new String(chars));
        atLineStart = false;
    }

    public void print(char c) throws IOException {
        print(String.format(strings[18], c));
        atLineStart = false;
    }

    public void print(double d) throws IOException {
        print(String.format(strings[10], d));
        atLineStart = false;
    }

    public void print(float f) throws IOException {
        // Floats widen to double and share its pattern.
        print((double)f);
        atLineStart = false;
    }

    public void printf(String format, Object ... args) throws IOException {
        print(String.format(format, args));
        atLineStart = false;
    }


    public void print(int i) throws IOException {
        print(String.format(strings[6], i));
        atLineStart = false;
    }

    public void print(long l) throws IOException {
        print(String.format(strings[11], l));
        atLineStart = false;
    }

    public void print(Object obj) throws IOException {
        // obj.toString() is called directly, so a null argument throws NullPointerException.
        print(String.format(strings[8], obj.toString()));
        atLineStart = false;
    }

    public void printNewlineIfNotPrevious() throws IOException {
        // Skips the break when the last output already ended a line, so repeated calls leave at
        // most one line end.
        if (atLineStart) {
            return;
        }
        println();
    }

    public void println() throws IOException {
        print(strings[16]);
        // Indentation follows the line end at once, so the next text starts at the level current
        // now; a later indent() affects only the following line.
        writeIndentation();
        atLineStart = true;
    }

    public void println(boolean b) throws IOException {
        String x = b ? strings[3] : strings[4];
        print(String.format(strings[2], x));
        atLineStart = true;
        writeIndentation();
    }

    public void println(char[] chars) throws IOException {
        print(new String(chars));
        println();
        atLineStart = true;
        writeIndentation();
    }

    public void println(char c) throws IOException {
        print(String.format(strings[9], c));
        atLineStart = true;
        writeIndentation();
    }

    public void println(double d) throws IOException {
        print(String.format(strings[0], d));
        atLineStart = true;
        writeIndentation();
    }

    public void println(float f) throws IOException {
        // The double overload has already written the line end and indentation; only the flag is
        // set again here.
        println((double)f);
        atLineStart = true;
    }

    public void println(int i) throws IOException {
        print(String.format(strings[19], i));
        writeIndentation();
        atLineStart = true;
    }

    public void println(long l) throws IOException {
        print(String.format(strings[7], l));
        writeIndentation();
        atLineStart = true;
    }

    public void println(Object obj) throws IOException {
        print(String.format(strings[1], obj.toString()));
        writeIndentation();
        atLineStart = true;
    }

    public void println(String s) throws IOException {
        print(s);
        print(strings[17]);
        writeIndentation();
        atLineStart = true;
    }

    public void printlnExdent() throws IOException {
        // exdent runs before println so the indentation written after this line end already uses
        // the lower level.
        exdent();
        println();
        atLineStart = true;
    }

    public void printlnExdent(boolean b) throws IOException {
        exdent();
        println(b);
        atLineStart = true;
    }

    public void printlnExdent(char[] chars) throws IOException {
        exdent();
        println(chars);
        atLineStart = true;
    }

    public void printlnExdent(char c) throws IOException {
        exdent();
        println(c);
        atLineStart = true;
    }

    public void printlnExdent(double d) throws IOException {
        exdent();
        println(d);
        atLineStart = true;
    }

    public void printlnExdent(float f) throws IOException {
        exdent();
        println(f);
        atLineStart = true;
    }

    public void printlnExdent(int i) throws IOException {
        exdent();
        println(i);
        atLineStart = true;
    }

    public void printlnExdent(long l) throws IOException {
        exdent();
        println(l);
        atLineStart = true;
    }

    public void printlnExdent(Object obj) throws IOException {
        exdent();
        println(obj);
        atLineStart = true;
    }

    public void printlnExdent(String s) throws IOException {
        exdent();
        println(s);
        atLineStart = true;
    }

    public void print(String s) throws IOException {
        writeChars(stream, s, 0, s.length());
    }

    private void writeIndentation() throws IOException {
        // The space count is indentSize times indentLevel, so level 0 or size 0 writes nothing.
        StringBuilder sb = new StringBuilder(indentLevel * indentSize);
        try {
            for (int i = 0; i < indentSize * indentLevel; i++) {
                sb.append(' ');
            }
            String s = sb.toString();
            writeChars(stream, s, 0, s.length());
        }
        catch (CharacterCodingException e) {
            throw new PdfException(e.getMessage());
        }
    }

    public void indent() {
        indentLevel++;
    }

    public void exdent() {
        // Throws once exdent has been called more times than indent.
        indentLevel--;
        if (indentLevel < 0) {
            throw new PdfException(strings[12]);
        }
    }

    //  --------------------------------------------
    /// <summary>
    ///   Gets or sets the indent size, in spaces.
    /// </summary>
    //  --------------------------------------------
    public final int getIndentSize() {
        return indentSize;
    }
    public final void setIndentSize(int value) {
        // Zero is allowed and turns indentation off; a negative value throws before the field
        // changes.
        if (value < 0) {
            throw new IllegalArgumentException(strings[5]);
        }
        indentSize = value;
    }

    //  --------------------------------------------
    /// <summary>
    ///   Gets the base stream used by this 
    ///   <see cref="PdfStreamWriter">PdfStreamWriter</see>
    ///   object.
    /// </summary>
    //  --------------------------------------------
    public ImageOutputStream getBaseStream() {
        // Returns the stream itself, so writes made through it bypass indentation and atLineStart
        // tracking.
        return stream;
    }

    // Stored strings are masked with a repeating five-value XOR sequence.
    private static String decode(String s) {
        // The mask for each char is picked by its index modulo five.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Format patterns and messages looked up by position above; each method's index must stay in
     * step with this order.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };
}
