/*
 * Interprets PDF syntax as a stack machine: a lexer over the image input stream yields tokens,
 * each becomes a PdfObject through the procedure lookup, and plain objects are pushed onto an
 * operand stack while procedure objects run and work on the stack through pop, push, index, exch
 * and the mark methods. run loops until input ends, a terminal procedure runs, or a procedure
 * calls setIsTerminal. load and loadFromSpecific resolve indirect objects through xref entries,
 * either from an object stream or by running a nested parser at the entry's offset, then cache the
 * result on the entry and seek back. Resource lookups try a given provider before the current
 * page.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PdfObjectParser implements com.ixleza.pdfdoc.repair.ScannerSource {
    /**
     * Operand stack whose last element is the top.
     */
    private ArrayList<PdfObject> stack;
    /**
     * Nesting count kept by execProcBegin and execProcEnd; while above zero, run pushes procedures
     * read from non-empty tokens instead of running them.
     */
    int procDepth;
    PdfLexer scanner;
    ImageInputStream stream;
    /**
     * Starts as the shared lookup from DocumentContext; setProcs replaces it for this parser only.
     */
    ObjectLookup procs = DocumentContext.getProcs();
    MidLevelDocument document = null;
    MidLevelPdfPage page = null;
    /**
     * Set by setIsTerminal from inside a procedure; run clears it and returns true once that
     * procedure finishes.
     */
    boolean terminated = false;

    public PdfObjectParser(MidLevelDocument document, ImageInputStream stream) {
        this.document = document;

        this.stack = new ArrayList<PdfObject>();
        this.procDepth = 0;

        this.stream = stream;
        // The lexer reads from the stream's current position, so callers seek before building a
        // parser.
        scanner = new PdfLexer(stream);
    }

    // interpreter for basic objects and procedures.

    // run the parser until the input ends or a procedure terminates it
    public final boolean run() {
        while (true) {
            try {
                PdfToken token = scanner.getToken();
                if (token == null)
                    return false;

                if (token.getTokenType() == TokenKind.COMMENT)
                    continue;

                PdfObject obj = getObjectFromToken(token);
                // A token that maps to no object either ends the run or is skipped, as
                // propagateError decides.
                if (obj == null) {
                    if (propagateError())
                        return false;
                    continue;
                }

                if (obj.getType() == PdfObjectType.PROCEDURE) {
                    ProcedureObject proc = (ProcedureObject) obj;
                    // Inside procedure execution, a procedure from a token with non-empty text is
                    // stored as an operand rather than run.
                    if( this.inExecProc() && !token.getText().equals("")) {
                        push(obj);
                    }
                    else {
                        proc.execute(this);
                    }

                    // Checked whether the procedure was pushed or executed.
                    if (proc.isTerminal()) {
                        // terminate parsing
                        return true;
                    }

                    if (terminated) {
                        // Cleared so a later call to run resumes parsing instead of stopping at
                        // once.
                        terminated = false;
                        return true;
                    }
                }
                else {
                    push(obj);
                }
            }
            catch (IOException ex) {
                return false;
            }
        }
    }

    /**
     * Default stops run at the first unrecognized token; an override returning false makes run
     * skip it and continue.
     */
    protected boolean propagateError() {
        return true;
    }

    protected final PdfObject getObjectFromToken(PdfToken token) {
        return PdfObject.fromToken(token, procs);
    }

    public final void setIsTerminal() {
        this.terminated = true;
    }

    public int depth() {
        return stack.size();
    }

    public final PdfObject pop() {
        int d = depth();

        // An empty stack raises PdfParseException rather than an index error.
        if (d == 0)
            throw new com.ixleza.pdfdoc.PdfParseException(strings[2]);

        PdfObject o = stack.remove(d - 1);

        return o;
    }

    public final PdfObject popAs(PdfObjectType type) {
        // verify the type is correct
        PdfObject o = index(0);
        if (o.getType() != type)
            throw new PdfException(
                    strings[6] + type.toString() + strings[5] + o.getType().toString());
        return pop();
    }

    public final void push(PdfObject obj) {
        stack.add(obj);
    }

    // index from the top of the stack with the top object at 0
    public PdfObject index(int i) {
        int d = depth();

        if (i >= d)
            throw new com.ixleza.pdfdoc.PdfParseException(strings[1]);

        return stack.get(d - i - 1);
    }

    public final void dup() {
        // Pushes the same object reference a second time.
        push(index(0));
    }

    public final void exch() {
        int d = depth();
        // The depth check runs before any pop, so a short stack is left intact.
        if (d < 2)
            throw new com.ixleza.pdfdoc.PdfParseException(strings[3]);

        PdfObject o1 = pop();
        PdfObject o2 = pop();

        push(o1);
        push(o2);
    }

    public final int countToMark(MarkType markType) {
        // Returned only when no matching mark is found.
        int index = -1;

        int len = depth();
        // Scans downward from the top; marks of other types count as ordinary objects. With stack
        // mark, x, y (y on top), i reaches the mark at 2, so 2 is returned.
        for (int i = 0; i < len; i++) {
            PdfObject o = stack.get(len - i - 1);
            if (o.getType() == PdfObjectType.MARK) {
                MarkObject mo = (MarkObject) o;
                if (mo.getMarkType() == markType)
                    return i;
            }
        }

        return index;
    }

    public final PdfObject[] popThroughMark(MarkType markType) {
        int count = countToMark(markType);
        if (count < 0)
            throw new com.ixleza.pdfdoc.PdfParseException(
                    strings[4] + markType.toString());
        // Filled from the end so the array keeps bottom-to-top order: for count 2, ret[1] is y and
        // ret[0] is x.
        PdfObject[] ret = new PdfObject[count];
        for (int i = count - 1; i >= 0; i--) {
            ret[i] = pop();
        }

        // finally, pop the mark
        pop();
        return ret;
    }

    public final void execProcBegin() {
        procDepth++;
    }

    public final void execProcEnd() {
        // Decremented before the check, so an unmatched end leaves the count at -1 when it throws.
        procDepth--;

        if (procDepth < 0)
            throw new com.ixleza.pdfdoc.PdfParseException(
                    strings[0]);
    }

    public final boolean inExecProc() {
        return procDepth > 0;
    }

    // return object value by looking up, reading the file, etc
    public PdfObject loadFromSpecific(XrefEntry xref, boolean holdForVersionInfo) throws IOException {
        // a missing or free entry can't be loaded
        if (xref == null || xref.getIsFree())
            throw new IllegalArgumentException(strings[13]);

        ImageInputStream strm = stream;

        // Saved before any reading because the nested parser shares this stream; restored at the
        // end.
        long pos = strm.getStreamPosition();
        if (xref.getObj() != null)
            return xref.getObj();

        // A second lexer on the same stream, used only to seek.
        PdfLexer look = new PdfLexer(strm);

        PdfObject obj = null;

        // A stream ID other than -1 means the entry lives inside an object stream fetched through
        // the document.
        if (xref.getStreamID() != -1) {
            // it's stored in an object stream...
            // Read off the object stream first
            ObjectStream stream = (ObjectStream) document.getObject(xref
                    .getStreamID(), xref.getGeneration(), ObjectStream.class);

            // then read the object out of the stream
            obj = stream.getObjectById(xref.getID(), document);
        }
        else {
            // The nested parser shares document and stream; whatever is on top of its stack after
            // run is taken as the definition, and any failure, including an empty stack, becomes
            // PdfParseException.
            PdfObjectParser objParser = new PdfObjectParser(document, strm);
            look.seekTo(xref.getOffset());

            try {
                objParser.run();
                obj = objParser.pop();
            }
            catch (Exception ex) {
                throw new com.ixleza.pdfdoc.PdfParseException(
                        strings[14]);
            }

            // should be an object def of some type, check to make sure
            if (obj.getType() != PdfObjectType.OBJECT_DEF)
                throw new PdfException(
                        strings[16] + obj + strings[17]
                                + xref.getID() + strings[15]);

            ObjectDefinition def = (ObjectDefinition) obj;

            // Guards against an offset that points at a different object number.
            if (def.getId() != xref.getID())
                throw new com.ixleza.pdfdoc.PdfParseException(String.format(
                        strings[18], xref.getID(), def
                                .getId()));
            // Decryption is skipped when no document is set.
            if (document != null)
                document.decrypt(def);
        }

        // The definition's inner object is cached on the entry, so later loads return it without
        // reading; the object-stream result is cast to ObjectDefinition the same way.
        xref.setObj(((ObjectDefinition) obj).getObject(null));
        // Returns the stream to where the outer parser was reading.
        look.seekTo(pos);
        return xref.getObj();
    }

    /**
     * Finds the entry by number and generation in the document's xref table, returns null for
     * missing or free entries, then reads like loadFromSpecific; its parse error includes the
     * underlying message.
     */
    public final PdfObject load(int objectId, int generation, boolean holdForVersionInfo) throws IOException {
        ImageInputStream strm = stream;

        long pos = strm.getStreamPosition();

        XrefEntry xref = document.getXrefTable().get(objectId,
                generation);

        if (xref == null || xref.getIsFree())
            return null;

        if (xref.getObj() != null)
            return xref.getObj();

        PdfLexer look = new PdfLexer(strm);

        PdfObject obj = null;

        if (xref.getStreamID() != -1) {
            // it's stored in an object stream...
            // Read off the object stream first
            ObjectStream stream = (ObjectStream) document.getObject(xref
                    .getStreamID(), xref.getGeneration(), ObjectStream.class);

            // then read the object out of the stream
            obj = stream.getObjectById(objectId, document);
        }
        else {
            PdfObjectParser objParser = new PdfObjectParser(document, strm);
            look.seekTo(xref.getOffset());

            try {
                objParser.run();
                obj = objParser.pop();
            }
            catch (Exception ex) {
                throw new com.ixleza.pdfdoc.PdfParseException(
                        strings[10] + ex.getMessage());
            }

            // should be an object def of some type, check to make sure
            if (obj.getType() != PdfObjectType.OBJECT_DEF)
                throw new PdfException(
                        strings[11] + obj + strings[12]
                                + objectId + strings[7]);

            ObjectDefinition def = (ObjectDefinition) obj;

            if (def.getId() != xref.getID())
                throw new com.ixleza.pdfdoc.PdfParseException(strings[8]
                        + xref.getID() + strings[9] + def.getId() + "");
            // Unlike loadFromSpecific, this needs a non-null document because it is used
            // unconditionally.
            document.decrypt(def);
        }

        xref.setObj(((ObjectDefinition) obj).getObject(null));
        look.seekTo(pos);
        return xref.getObj();
    }

    public PdfLexer getScanner() {
        return scanner;
    }

    public ObjectLookup getProcs() {
        return procs;
    }

    public final void setProcs(ObjectLookup procs) {
        this.procs = procs;
    }

    public final MidLevelPdfPage getPage() {
        return page;
    }

    public final void setPage(MidLevelPdfPage page) {
        this.page = page;
    }

    public final MidLevelDocument getDocument() {
        return document;
    }

    public final void setDocument(MidLevelDocument doc) {
        this.document = doc;
    }

    /**
     * The given provider wins; the page is consulted only when the provider is null or has
     * nothing; null when neither has it.
     */
    public Object getResource(ResourceProvider def, ResourceKey key, String name) {
        Object obj = null;

        if (def != null)
            obj = def.getResource(key, name);

        if (obj == null && page != null)
            obj = page.getResource(key, name);

        return obj;
    }

    /**
     * Same order as getResource, but for a whole resource class by key.
     */
    public Object getResourceClass(ResourceProvider def, ResourceKey key) {
        Object obj = null;

        if (def != null)
            obj = def.getResourceClass(key);

        if (obj == null && page != null)
            obj = page.getResourceClass(key);

        return obj;
    }

    // xor-decodes an encoded message string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            // Position modulo 5 picks the mask; for example, character 7 takes the case for 7 % 5
            // = 2. The result is interned.
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 59;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Message fragments indexed by the throw sites above, decoded once at class initialization.
     */
    private static final String[] strings = new String[] {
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
            decode("")
    };
}
