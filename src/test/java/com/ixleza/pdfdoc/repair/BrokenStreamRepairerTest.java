/*
 * Checks that a stream repairer, installed as an object parser's procedure lookup, reads stream
 * data whose declared Length is wrong. One test lets the repairer serve every name, another routes
 * the stream keyword to its streamBegin by hand and then closes the object with objectEnd, and the
 * last calls the dictionary handlers directly on a parser set up with setTermination. Every parser
 * reads the ISO-8859-1 bytes of a text through parser().
 */
package com.ixleza.pdfdoc.repair;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.IntValue;
import com.ixleza.pdfdoc.midlevel.ObjectDefinition;
import com.ixleza.pdfdoc.midlevel.ObjectLookup;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfObjectParser;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.ProcedureObject;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class BrokenStreamRepairerTest {
    /**
     * The dictionary declares Length 5, but the data between the CRLF after stream and endstream
     * is "Hello World", 11 bytes, so trusting the declared length would cut the data short.
     */
    static final String BROKEN = "1 0 obj << /Length 5 >> stream\r\nHello World\nendstream\nendobj";

    static PdfObjectParser parser(String text) {
        // ISO-8859-1 maps each char to one byte, so string offsets such as indexOf("Hello") equal
        // byte offsets in the input.
        return new PdfObjectParser(null, new ByteArrayImageInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    void parsingWithTheRepairerMeasuresAStreamWithAWrongLength() {
        BrokenStreamRepairer repairer = new BrokenStreamRepairer();
        PdfObjectParser parser = parser(BROKEN);
        parser.setProcs(repairer);
        // its own operator names are blanked, so the default operators read the stream
        assertTrue(parser.run());
        PdfDictionary dict = (PdfDictionary) ((ObjectDefinition) parser.pop()).getObject(null);
        // All 11 bytes come back even though the dictionary still says 5 below.
        assertEquals("Hello World", new String(dict.getStreamData(), StandardCharsets.ISO_8859_1));
        assertEquals(5, ((IntValue) dict.get("Length")).getIValue());
        assertTrue(repairer.getInvalidRanges().isEmpty());
    }

    @Test
    void streamBeginRemeasuresThroughTheParsersScanner() {
        BrokenStreamRepairer repairer = new BrokenStreamRepairer();
        // Without "endstream\n" the data runs straight on into endobj, so the length must be
        // measured with no end marker present.
        PdfObjectParser parser = parser(BROKEN.replace("endstream\n", ""));
        // what the blanked registration would bind to the stream keyword
        ObjectLookup procs = name -> name.equals("stream") ? new ProcedureObject(false) {
            @Override
            public void execute(PdfObjectParser p) {
                // Only the stream keyword is rerouted; every other name falls through to the
                // repairer's own lookup.
                repairer.streamBegin(p);
            }
        } : repairer.get(name);
        parser.setProcs(procs);
        assertTrue(parser.run(), "the repair ends the run at a stream without endstream");
        // index(0) reads the stream dictionary without popping it, because objectEnd below still
        // needs it on the stack.
        PdfDictionary dict = (PdfDictionary) parser.index(0);
        assertEquals(PdfObjectType.STREAM, dict.getType());
        // The stream starts right after "stream\r\n", at the offset where "Hello" begins.
        assertEquals(BROKEN.indexOf("Hello"), dict.getStreamStart());
        // the measured length goes under the blanked key; the declared one stays
        assertEquals(11, ((IntValue) dict.get("")).getIValue());
        assertEquals(5, ((IntValue) dict.get("Length")).getIValue());

        // objectEnd wraps the dictionary into an object definition, and assertSame shows it is the
        // same instance rather than a copy.
        repairer.objectEnd(parser);
        ObjectDefinition def = (ObjectDefinition) parser.pop();
        assertSame(dict, def.getObject(null));
        assertTrue(repairer.getInvalidRanges().isEmpty());

        // With endstream present, the run goes on to endobj itself and leaves the finished
        // definition to pop.
        PdfObjectParser whole = parser(BROKEN); // ended by endstream: read on to endobj
        whole.setProcs(procs);
        assertTrue(whole.run());
        dict = (PdfDictionary) ((ObjectDefinition) whole.pop()).getObject(null);
        assertEquals(11, ((IntValue) dict.get("")).getIValue());
    }

    @Test
    void dictionaryHandlersCountNestingForATerminatedParser() {
        BrokenStreamRepairer repairer = new BrokenStreamRepairer();
        PdfObjectParser parser = parser("");
        repairer.setTermination(parser);
        repairer.dictBegin(parser);
        parser.push(new com.ixleza.pdfdoc.midlevel.PdfNameObject("A"));
        parser.push(new IntValue(1));
        // dictEnd pairs the pushed name A with the value 1 and leaves the dictionary on the stack.
        repairer.dictEnd(parser);
        PdfObject dict = parser.pop();
        assertEquals(1, ((IntValue) ((PdfDictionary) dict).get("A")).getIValue());
        repairer.dictBegin(parser);
        parser.push(new IntValue(1));
        // A lone value with no key before it makes dictEnd throw.
        assertThrows(com.ixleza.pdfdoc.PdfException.class, () -> repairer.dictEnd(parser));
    }
}
