/*
 * Holds a static table that maps keyword text to the procedure objects the object parser runs;
 * getProcs exposes it as an ObjectLookup. obj and R turn two numbers into an ObjectDefinition,
 * endobj attaches the value to its definition, and the bracket pairs push a mark and later
 * collapse the items above it into an array or dictionary. stream attaches the raw bytes to the
 * dictionary before it. It trusts the declared Length only when endstream follows exactly there;
 * otherwise findStreamLength scans for the end.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The operators of the object interpreter (obj, endobj, R, [ ], << >>, stream, null)
 * and the measuring of a stream whose length is not to be trusted.
 */
@AtalaInternal
public class DocumentContext {
    private static final Map<String, PdfObject> PROCS = new HashMap<String, PdfObject>();
    private static final ObjectLookup LOOKUP = PROCS::get;

    static {
        op("obj", false, p -> {
            // The generation is on top, so it is popped first: for 12 0 obj the generation is 0
            // and the object number is 12.
            int gen = ((IntValue) p.popAs(PdfObjectType.NUMBER)).getIValue();
            p.push(new ObjectDefinition(((IntValue) p.popAs(PdfObjectType.NUMBER)).getIValue(), gen));
        });
        // endobj is the only procedure here marked terminal; the object's value lies above its
        // definition on the stack.
        op("endobj", true, p -> {
            PdfObject value = p.pop();
            ObjectDefinition def = (ObjectDefinition) p.popAs(PdfObjectType.OBJECT_DEF);
            def.setObject(value);
            p.push(def);
        });
        // A reference is built as the same ObjectDefinition as obj, with no value attached.
        op("R", false, p -> {
            int gen = ((IntValue) p.popAs(PdfObjectType.NUMBER)).getIValue();
            p.push(new ObjectDefinition(((IntValue) p.popAs(PdfObjectType.NUMBER)).getIValue(), gen));
        });
        op("[", false, p -> p.push(new MarkObject(MarkType.ARRAY)));
        op("]", false, p -> p.push(new PdfArray(p.popThroughMark(MarkType.ARRAY))));
        op("<<", false, p -> p.push(new MarkObject(MarkType.DICTIONARY)));
        op(">>", false, p -> {
            PdfObject[] items = p.popThroughMark(MarkType.DICTIONARY);
            // For example, << /A 1 /B >> gives three items and is rejected.
            if ((items.length & 1) != 0)
                throw new PdfParseException("dictionary with an odd number of items");
            PdfDictionary dict = new PdfDictionary();
            for (int i = 0; i < items.length; i += 2) {
                if (!(items[i] instanceof PdfNameObject))
                    throw new PdfParseException("dictionary key is not a name: " + items[i]);
                dict.put((PdfNameObject) items[i], items[i + 1]);
            }
            p.push(dict);
        });
        op("stream", false, DocumentContext::streamBegin);
        // Nothing to do: streamBegin has already taken the data, and when the declared length was
        // trusted the scanner stops just before this keyword, which is then read and ignored.
        op("endstream", false, p -> {
        });
        // null is stored as a plain object, not a procedure.
        PROCS.put("null", new PdfNull());
    }

    private static void op(String name, boolean terminal, Consumer<PdfObjectParser> action) {
        PROCS.put(name, new ProcedureObject(terminal) {
            @Override
            public void execute(PdfObjectParser parser) {
                action.accept(parser);
            }
        });
    }

    public static ObjectLookup getProcs() {
        return LOOKUP;
    }

    // reads the stream's bytes into the dictionary on the stack, measuring them when the
    // declared length does not end at "endstream"
    private static void streamBegin(PdfObjectParser parser) {
        // The data is attached to the dictionary just before the keyword, which is looked at here
        // but not popped.
        PdfObject top = parser.index(0);
        if (!(top instanceof PdfDictionary))
            throw new PdfParseException("stream without a dictionary: " + top);
        PdfDictionary dict = (PdfDictionary) top;
        PdfLexer lexer = parser.getScanner();
        try {
            lexer.seekRelative(-1);
            long start = lexer.scanThroughNextNewline();
            // The result is -1 when Length is missing or not an integer, and then the stream is
            // always scanned.
            long length = declaredLength(parser, dict);
            boolean trusted = false;
            if (length >= 0) {
                lexer.seekTo(start + length);
                PdfToken token = lexer.getToken();
                // The declared length counts only when the next token at start + length is
                // endstream.
                trusted = token != null && token.getText().equals("endstream");
                // The scanner is put back before that token so the stream's end position is taken
                // there.
                lexer.seekTo(start + length);
            }
            if (!trusted) {
                lexer.seekTo(start);
                // Whether endstream was missing is not used here.
                length = findStreamLength(lexer, start, length, new AtomicReference<Boolean>(false));
            }
            // After the data is read, the scanner goes back to this end position.
            long end = lexer.getStream().getStreamPosition();
            byte[] data = new byte[(int) length];
            lexer.seekTo(start);
            lexer.getStream().readFully(data);
            lexer.seekTo(end);
            dict.setIsStream(true);
            dict.setStreamStart(start);
            dict.setStreamData(data);
        } catch (IOException e) {
            // An I/O failure goes to PdfErrors rather than being thrown from the procedure.
            PdfErrors.exception(e);
        }
    }

    private static long declaredLength(PdfObjectParser parser, PdfDictionary dict) {
        PdfObject length = dict.get("Length");
        MidLevelDocument document = parser.getDocument();
        // An indirect Length can be resolved only when there is a document with an xref table;
        // otherwise it gives -1.
        if (length instanceof ObjectDefinition && document != null && document.getXrefTable() != null)
            length = document.dereferenceFileObjectIfNeeded(length);
        return length instanceof IntValue ? ((IntValue) length).getIValue() : -1;
    }

    /**
     * Measures a stream from its start to the "endstream" that ends it, or to "endobj"
     * (or the end of the data) when there is no "endstream"; a line break before the
     * keyword is not counted. The scanner is left after "endstream", or before "endobj".
     */
    public static long findStreamLength(PdfLexer scanner, long streamStart, long streamLength,
            AtomicReference<Boolean> wasNoEndStream) throws IOException {
        String[] keys = { "endstream", "endobj" };
        int[] matched = new int[2];
        scanner.seekTo(streamStart);
        long pos = streamStart;
        int c;
        while ((c = scanner.getStream().read()) >= 0) {
            pos++;
            for (int k = 0; k < 2; k++) {
                // Each keyword is tracked on its own; a mismatched byte restarts that keyword's
                // match at 1 if it equals the keyword's first letter, else at 0.
                matched[k] = c == keys[k].charAt(matched[k]) ? matched[k] + 1 : c == keys[k].charAt(0) ? 1 : 0;
                if (matched[k] == keys[k].length()) {
                    long keyStart = pos - keys[k].length();
                    wasNoEndStream.set(k == 1);
                    // After endstream the scanner is left past the keyword; after endobj it is
                    // left before it, so the parser then reads endobj and runs its procedure.
                    scanner.seekTo(k == 0 ? pos : keyStart);
                    // Example: the data ABC, then CR LF, then endstream, starting at 0: the key
                    // starts at 5, eolBefore counts 2, and the length is 3.
                    return keyStart - streamStart - eolBefore(scanner, keyStart, streamStart);
                }
            }
        }
        // With neither keyword found, everything up to the end of the data is counted.
        wasNoEndStream.set(true);
        return pos - streamStart;
    }

    private static int eolBefore(PdfLexer scanner, long keyStart, long streamStart) throws IOException {
        // The position is saved and restored so the caller's scanner place does not change.
        long back = scanner.getStream().getStreamPosition();
        int n = 0;
        for (long p = keyStart - 1; p >= streamStart && n < 2; p--) {
            scanner.seekTo(p);
            int c = scanner.getStream().read();
            // At most two bytes are counted: CR LF counts 2, a single CR or LF counts 1, and LF LF
            // counts only 1.
            if (c != '\n' && c != '\r' || (n == 1 && c == '\n'))
                break;
            n++;
        }
        scanner.seekTo(back);
        return n;
    }
}
