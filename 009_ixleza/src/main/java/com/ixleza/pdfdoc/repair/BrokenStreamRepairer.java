/*
 * Serves as a name lookup for a PdfObjectParser, answering a few names with callbacks on this
 * instance and passing every other name to the document's procs. The callbacks build dictionaries
 * and object definitions from the parser stack, mark dictionaries as streams, and check each
 * stream's declared length. When that length is missing or not confirmed,
 * DocumentContext.findStreamLength measures it again and the dictionary's length entry is
 * replaced. After streamEnd, inStream and pendingRange stay set, so later dictionary ends only
 * widen a byte range. The next objectEnd clears inStream and, if that range is non-empty, stores
 * it in invalidRanges.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ProcBinding;
import com.ixleza.pdfdoc.midlevel.DocumentContext;
import com.ixleza.pdfdoc.midlevel.IntValue;
import com.ixleza.pdfdoc.midlevel.LazyValue;
import com.ixleza.pdfdoc.midlevel.MarkObject;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.ObjectDefinition;
import com.ixleza.pdfdoc.midlevel.ObjectLookup;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfNameObject;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfLexer;
import com.ixleza.pdfdoc.midlevel.PdfObjectParser;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.TokenKind;
import com.ixleza.products.AtalaInternal;
import com.ixleza.internals.reflection.ReflectionCaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class BrokenStreamRepairer implements ObjectLookup {
    /**
     * Callbacks keyed by name, filled once by registerHandlers in the constructor.
     */
    private HashMap<String, PdfObject> handlers;
    private ObjectLookup procs;
    /**
     * Per-parser nesting counter used only for parsers passed to setTermination; a value of 0
     * means counting has finished for that parser.
     */
    private HashMap<PdfObjectParser, Integer> terminations;
    private boolean inStream;
    private ArrayList<InvalidRange> invalidRanges = new ArrayList<>();
    /**
     * Range opened by streamEnd, grown by dictEnd, and moved to invalidRanges by objectEnd.
     */
    private InvalidRange pendingRange;
    /**
     * Built once in the static initializer from the encoded table; entries are read only by index.
     */
    private static final String[] strings;

    public BrokenStreamRepairer() {
        this.handlers = new HashMap<>();

        this.procs = DocumentContext.getProcs();
        this.terminations = new HashMap<>();

        this.registerHandlers();
    }

    @Override
    public PdfObject get(final String name) {
        // Registered handlers come first, so a handler shadows a proc of the same name.
        final PdfObject ret = this.handlers.get(name);
        if (ret != null) {
            return ret;
        }
        return this.procs.get(name);
    }

    public final Collection<InvalidRange> getInvalidRanges() {
        return this.invalidRanges;
    }

    /**
     * Starts the counter at 1, meaning no dictionary is open yet. The parser is made terminal when
     * the counter returns to that level.
     */
    public void setTermination(final PdfObjectParser parser) {
        this.terminations.put(parser, 1);
    }

    private void registerHandlers() {
        // Each entry binds a name to the method on this instance whose name is another table entry
        // and which takes the parser. Only the last binding passes true.
        this.handlers.put(BrokenStreamRepairer.strings[10], new LazyValue(new ProcBinding(this, BrokenStreamRepairer.strings[4], PdfObjectParser.class), false));
        this.handlers.put(BrokenStreamRepairer.strings[8], new LazyValue(new ProcBinding(this, BrokenStreamRepairer.strings[7], PdfObjectParser.class), false));
        this.handlers.put(BrokenStreamRepairer.strings[6], new LazyValue(new ProcBinding(this, BrokenStreamRepairer.strings[9], PdfObjectParser.class), false));
        this.handlers.put(BrokenStreamRepairer.strings[2], new LazyValue(new ProcBinding(this, BrokenStreamRepairer.strings[3], PdfObjectParser.class), false));
        this.handlers.put(BrokenStreamRepairer.strings[11], new LazyValue(new ProcBinding(this, BrokenStreamRepairer.strings[5], PdfObjectParser.class), true));
    }

    public final void dictBegin(final PdfObjectParser parser) {
        parser.push(new MarkObject(MarkType.DICTIONARY));
        if (!this.terminations.containsKey(parser)) {
            return;
        }
        // Counting goes on only while the counter is above zero. Example: setTermination gives 1,
        // an outer dictBegin gives 2, and a nested dictBegin gives 3.
        if (this.terminations.get(parser) > 0) {
            this.terminations.put(parser, this.terminations.get(parser) + 1);
        }
    }

    public final void dictEnd(final PdfObjectParser parser) {
        // Inside a broken stream nothing is popped or pushed. The DICTIONARY mark pushed by
        // dictBegin stays on the stack.
        if (this.inStream) {
            // inside a broken stream: the invalid range grows up to the current position
            try {
                this.pendingRange.extendTo(parser.getScanner().getStream().getStreamPosition());
            }
            catch (IOException e) {
                PdfErrors.exception(e);
            }
            return;
        }
        final PdfDictionary dict = new PdfDictionary();
        final PdfObject[] objs = parser.popThroughMark(MarkType.DICTIONARY);
        // Keys and values alternate, so an odd count means one is missing. For example, 5 popped
        // objects throw here.
        if ((objs.length & 0x1) != 0x0) {
            throw new PdfException(BrokenStreamRepairer.strings[1]);
        }
        for (int i = 0; i < objs.length; i += 2) {
            final PdfObject namePdfObj = objs[i];
            final PdfObject valuePdfObj = objs[i + 1];
            // Only even positions are keys, and each key must be a name.
            if (namePdfObj.getType() != PdfObjectType.NAME) {
                throw new PdfException(BrokenStreamRepairer.strings[0]);
            }
            dict.put((PdfNameObject)namePdfObj, valuePdfObj);
        }
        parser.push(dict);
        if (!this.terminations.containsKey(parser)) {
            return;
        }
        // Continuing the example, the inner end brings 3 down to 2 and the outer end brings 2 down
        // to 1. The counter is then set to 0, so later dictionaries on this parser are not
        // counted, and the parser becomes terminal.
        if (this.terminations.get(parser) > 0) {
            this.terminations.put(parser, this.terminations.get(parser) - 1);
            if (this.terminations.get(parser) == 1) {
                this.terminations.put(parser, 0);
                parser.setIsTerminal();
            }
        }
    }

    public final void streamBegin(final PdfObjectParser parser) {
        try {
            // The dictionary just parsed must be at the top of the stack when the stream begins.
            final PdfObject obj = parser.index(0);
            if (obj.getType() != PdfObjectType.DICTIONARY) {
                throw new PdfException(BrokenStreamRepairer.strings[16] + obj.getClass().getName());
            }
            final PdfDictionary dict = (PdfDictionary)obj;
            final PdfLexer scanner = (PdfLexer)ReflectionCaster.as(((ScannerSource)ReflectionCaster.as(parser, ScannerSource.class)).getScanner(), PdfLexer.class);
            // Steps back one character before scanning past the next newline. The position
            // returned there is where the stream data starts.
            scanner.seekRelative(-1L);
            final long streamStart = scanner.scanThroughNextNewline();
            long streamLength = this.readLength(parser, dict);
            dict.setIsStream(true);
            dict.setStreamStart(streamStart);
            // A missing or non-number length reads as 0 and goes straight to repair.
            boolean runRepair = streamLength <= 0L;
            if (streamLength > 0L) {
                // the declared length is only trusted if the stream terminator follows it
                final long endChar = streamStart + streamLength;
                scanner.seekTo(endChar);
                final PdfToken token = scanner.getToken();
                // Seeks again after reading the token, so the scanner is left at the declared end
                // whatever the check decides.
                scanner.seekTo(endChar);
                runRepair = token.getTokenType() != TokenKind.WORD || !token.getText().equals(BrokenStreamRepairer.strings[17]);
            }
            if (runRepair) {
                scanner.seekTo(streamStart);
                final AtomicReference<Boolean> wasNoEndStream = new AtomicReference<Boolean>();
                wasNoEndStream.set(false);
                // The search starts at streamStart and is given the old length. The holder reports
                // whether no terminator was found at all.
                streamLength = DocumentContext.findStreamLength(scanner, streamStart, streamLength, wasNoEndStream);
                if (wasNoEndStream.get()) {
                    // With no terminator the parser stops here, and streamEnd opens an invalid
                    // range at the current position.
                    parser.setIsTerminal();
                    this.streamEnd(parser);
                }
                this.setStreamLength(dict, streamLength);
            }
        }
        catch (IOException e) {
            PdfErrors.exception(BrokenStreamRepairer.strings[15], e);
        }
    }

    public final void streamEnd(final PdfObjectParser parser) {
        try {
            this.inStream = true;
            // Records where the invalid range begins. Later dictEnd calls extend it until
            // objectEnd.
            this.pendingRange = new InvalidRange(parser.getScanner().getStream().getStreamPosition());
        }
        catch (IOException e) {
            PdfErrors.exception(e);
        }
    }

    public final void objectEnd(final PdfObjectParser parser) {
        this.inStream = false;
        if (this.pendingRange != null) {
            // A zero-length range is not recorded and stays pending.
            if (this.pendingRange.getLength() > 0L) {
                this.invalidRanges.add(this.pendingRange);
                this.pendingRange = null;
            }
        }
        // The stack ends with the object definition followed by its value, so the value is popped
        // first.
        final PdfObject pValue = parser.pop();
        final PdfObject objDef = parser.pop();
        if (objDef.getType() != PdfObjectType.OBJECT_DEF) {
            throw new PdfException(BrokenStreamRepairer.strings[12] + objDef);
        }
        final ObjectDefinition obj = (ObjectDefinition)objDef;
        obj.setObject(pValue);
        parser.push(obj);
    }

    private long readLength(final PdfObjectParser parser, final PdfDictionary dict) {
        final PdfObject pLength = dict.get(BrokenStreamRepairer.strings[13]);
        if (pLength == null) {
            return 0L;
        }
        // Only a direct number is used as the length.
        if (pLength.getType() == PdfObjectType.NUMBER) {
            return ((IntValue)pLength).getIValue();
        }
        // object definitions are not followed here
        if (pLength.getType() == PdfObjectType.OBJECT_DEF) {
            return 0L;
        }
        return 0L;
    }

    private void setStreamLength(final PdfDictionary dict, final long newLength) {
        // Replaces any existing entry, and the long is narrowed to int.
        dict.put(BrokenStreamRepairer.strings[14], new IntValue((int)newLength));
    }

    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            // Each character is XORed with a key picked by its index modulo 5. For example, index
            // 7 gives 7 % 5 = 2 and uses 98, and index 10 starts the cycle again at 95.
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 44;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            strings[n] = new String(chars).intern();
        }
    }
}
