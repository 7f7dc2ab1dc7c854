/*
 * Reads tokens straight from the image input stream: getToken skips white space, then takes a
 * comment, a literal string, a hex string or a << or >> bracket, a single delimiter, or a run of
 * regular characters, and leaves the stream just after the token. approximateVersion, isPdf and
 * goToXref work at the file's head or tail; only isPdf puts the position back, so callers of the
 * other two must seek afterwards.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * Splits PDF bytes into tokens. It keeps no state of its own: the stream's position is
 * where the next token is read, so several lexers and parsers may share one stream.
 */
@AtalaInternal
public class PdfLexer {
    /**
     * Bytes scanned at each end of the file: the header search reads the first 1024 and the
     * startxref search the last 1024.
     */
    private static final int TAIL = 1024;
    private final ImageInputStream stream;

    public PdfLexer(ImageInputStream stream) {
        this.stream = stream;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public void seekTo(long position) throws IOException {
        stream.seek(position);
    }

    public void seekRelative(long delta) throws IOException {
        stream.seek(stream.getStreamPosition() + delta);
    }

    // moves past the next end of line (CR, LF or CR LF) and returns the position there
    public long scanThroughNextNewline() throws IOException {
        int c;
        // Reads up to and including the first CR or LF, or to the end of the data.
        while ((c = stream.read()) >= 0 && c != '\n' && c != '\r') {
        }
        // After a CR one more byte is read; an LF is kept as part of the line end, any other byte
        // is stepped back so it is read next, and at end of data nothing is stepped back. Example:
        // for the bytes A CR B the position returned is that of B.
        if (c == '\r' && (c = stream.read()) != '\n' && c >= 0)
            seekRelative(-1);
        return stream.getStreamPosition();
    }

    public static boolean pdfIsOctalDigit(char c) {
        return c >= '0' && c <= '7';
    }

    static boolean isWhite(int c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    static boolean isDelimiter(int c) {
        // indexOf with an int matches the character code, and -1 at end of data is never found, so
        // end of data is not a delimiter.
        return "()<>[]{}/%".indexOf(c) >= 0;
    }

    // the next token, or null at the end of the data
    public PdfToken getToken() throws IOException {
        int c = stream.read();
        // The -1 of end of data is not white space, so the loop stops there.
        while (isWhite(c))
            c = stream.read();
        if (c < 0)
            return null;
        // The token's offset is that of its first character, one back from the position after
        // reading it.
        long offset = stream.getStreamPosition() - 1;
        StringBuilder sb = new StringBuilder().append((char) c);
        switch (c) {
        case '%':
            // A comment runs to the end of the line; the CR or LF that ends it is consumed but not
            // kept.
            while ((c = stream.read()) >= 0 && c != '\r' && c != '\n')
                sb.append((char) c);
            break;
        case '(':
            PdfLiteralStringBuilder literal = new PdfLiteralStringBuilder(sb);
            // Each byte read, the -1 of end of data included, goes to the builder until it reports
            // done; an error it reports becomes an IOException.
            while (!literal.getIsDone())
                literal.addChar(stream.read());
            if (literal.getIsError())
                throw new IOException(literal.getError());
            break;
        case '<':
        case '>':
            c = stream.read();
            // A doubled bracket gives the dictionary tokens << and >>.
            if (c == sb.charAt(0)) {
                sb.append((char) c);
            } else if (sb.charAt(0) == '<') {
                // A single < opens a hex string, read through the closing >; if the data ends
                // first the token has no closing >. Example: the bytes <4142> give the token
                // <4142>.
                for (; c >= 0 && c != '>'; c = stream.read())
                    sb.append((char) c);
                if (c == '>')
                    sb.append('>');
            } else if (c >= 0) {
                // A lone > is a token of its own, so the byte after it is stepped back.
                seekRelative(-1);
            }
            break;
        case '[':
        case ']':
        case '{':
        case '}':
        case ')':
            // Brackets, braces and a stray ) are one-character tokens.
            break;
        default:
            // Any other token runs until white space or a delimiter, and that stop character is
            // stepped back so it starts the next token. Example: /Type/Font gives /Type, then
            // /Font.
            while ((c = stream.read()) >= 0 && !isWhite(c) && !isDelimiter(c))
                sb.append((char) c);
            if (c >= 0)
                seekRelative(-1);
        }
        return new PdfToken(offset, sb.toString());
    }

    // the version in the "%PDF-x.y" header, or -1 if there is none
    public double approximateVersion() throws IOException {
        stream.seek(0);
        byte[] head = new byte[TAIL];
        int n = stream.read(head);
        if (n <= 0)
            return -1;
        String text = new String(head, 0, n, StandardCharsets.ISO_8859_1);
        // %PDF- is searched for anywhere in the first 1024 bytes, not only at offset 0.
        int at = text.indexOf("%PDF-");
        if (at < 0)
            return -1;
        int end = at + 5;
        // Takes the run of digits and dots after the dash: %PDF-1.7 gives 1.7, while an empty run
        // or one like 1.7.1 fails to parse and gives -1.
        while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.'))
            end++;
        try {
            return Double.parseDouble(text.substring(at + 5, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isPdf() throws IOException {
        // The position is saved and restored because approximateVersion seeks to the start and
        // reads on from there.
        long pos = stream.getStreamPosition();
        double version = approximateVersion();
        stream.seek(pos);
        return version >= 0;
    }

    // finds "startxref" near the end and moves the stream to the offset it gives
    public boolean goToXref() throws IOException {
        long length = stream.length();
        // length() is -1 when the stream does not know its length; the whole stream is then read
        // through so the position after the last byte gives it.
        if (length < 0) {
            byte[] buf = new byte[8192];
            while (stream.read(buf) > 0) {
            }
            length = stream.getStreamPosition();
        }
        // The tail is the last 1024 bytes, or the whole file when it is shorter.
        long start = Math.max(0, length - TAIL);
        byte[] tail = new byte[(int) (length - start)];
        stream.seek(start);
        stream.readFully(tail);
        // lastIndexOf takes the last startxref in the tail.
        int at = new String(tail, StandardCharsets.ISO_8859_1).lastIndexOf("startxref");
        if (at < 0)
            return false;
        // 9 is the length of startxref; the token after it must be a number, which is taken as the
        // absolute offset of the cross-reference section.
        stream.seek(start + at + 9);
        PdfToken offset = getToken();
        if (offset == null || offset.getTokenType() != TokenKind.NUMBER)
            return false;
        stream.seek(Long.parseLong(offset.getText()));
        return true;
    }
}
