package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PdfObjectParserTest {

    static PdfObjectParser parserOver(String text) {
        return new PdfObjectParser(null, new ByteArrayImageInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    void interpretsNumbersNamesStringsArraysDictionariesAndMarks() {
        PdfObjectParser parser = parserOver(
                "% a comment\n12 -3.5 /Na#6De (a\\(b\\) \\101\\060x\\n) <48 69> [1 2 /X] << /K (v) /L [ ] >> 7 0 R null");
        assertFalse(parser.run(), "runs to the end of the input");
        assertEquals(9, parser.depth());
        assertEquals(PdfObjectType.NULL, parser.pop().getType());
        ObjectDefinition ref = (ObjectDefinition) parser.popAs(PdfObjectType.OBJECT_DEF);
        assertEquals(7, ref.getId());
        PdfDictionary dict = (PdfDictionary) parser.pop();
        assertEquals("v", ((PdfString) dict.get("K")).getValue());
        assertEquals(0, ((PdfArray) dict.get("L")).length());
        PdfArray array = (PdfArray) parser.pop();
        assertEquals(3, array.length());
        assertEquals(new PdfNameObject("X"), array.get(2));
        assertArrayEquals(new byte[] { 'H', 'i' }, ((HexCodec) parser.pop()).getData());
        assertEquals("a(b) A0x\n", ((PdfString) parser.pop()).getValue());
        assertEquals("Name", ((PdfNameObject) parser.pop()).getValue());
        IntValue real = (IntValue) parser.pop();
        assertFalse(real.isInt());
        assertEquals(-3.5, real.getValue(), 0);
        assertEquals(12, ((IntValue) parser.pop()).getIValue());
    }

    @Test
    void tokensAreClassifiedByTheirLeadingCharacters() {
        String[] texts = { "/A", "-.5", "(s)", "<0F>", "%c", "<", ">", "<<", ">>", "[", "]", "{", "}", "obj", "<>" };
        TokenKind[] kinds = { TokenKind.NAME, TokenKind.NUMBER, TokenKind.STRING, TokenKind.HEX_ARRAY,
                TokenKind.COMMENT, TokenKind.L_ANGLE, TokenKind.R_ANGLE, TokenKind.DICT_BEGIN, TokenKind.DICT_END,
                TokenKind.L_BRACKET, TokenKind.R_BRACKET, TokenKind.L_BRACE, TokenKind.R_BRACE, TokenKind.WORD,
                TokenKind.DICT_BEGIN };
        for (int i = 0; i < texts.length; i++)
            assertEquals(kinds[i], new PdfToken(i, texts[i]).getTokenType(), texts[i]);
        // an escaped byte in a name is the character the lexer reads for that byte
        assertEquals("/A\u00e9", new PdfToken(0, "/A#E9").getText());
        assertNull(PdfObject.fromToken(new PdfToken(0, "%c")));
        assertEquals(PdfObjectType.PROCEDURE, PdfObject.fromToken(new PdfToken(0, "<<")).getType());
    }

    @Test
    void booleansAreBlankedAndStopTheRun() {
        // true and false are blanked strings: they go to the operator table, which has no such word
        assertNull(PdfObject.fromToken(new PdfToken(0, "true")));
        PdfObjectParser parser = parserOver("1 true 2");
        assertFalse(parser.run());
        assertEquals(1, parser.depth());
        PdfObjectParser lenient = new PdfObjectParser(null,
                new ByteArrayImageInputStream("1 true 2".getBytes(StandardCharsets.ISO_8859_1))) {
            @Override
            protected boolean propagateError() {
                return false;
            }
        };
        assertFalse(lenient.run());
        assertEquals(2, lenient.depth(), "an unknown word is skipped when errors are not propagated");
    }

    @Test
    void objectDefinitionsEndTheRunAndUnbalancedInputIsRejected() {
        PdfObjectParser parser = parserOver("4 0 obj << /A 1 >> endobj 5 0 obj");
        assertTrue(parser.run());
        ObjectDefinition def = (ObjectDefinition) parser.popAs(PdfObjectType.OBJECT_DEF);
        assertEquals(4, def.getId());
        assertEquals(PdfObjectType.DICTIONARY, def.getObject(null).getType());

        assertThrows(PdfParseException.class, () -> parserOver("1 ]").run());
        assertThrows(PdfParseException.class, () -> parserOver("<< /A >>").run());
        assertThrows(PdfParseException.class, () -> parserOver("<< 1 2 >>").run());
        assertThrows(PdfParseException.class, () -> parserOver("").pop());
        PdfObjectParser two = parserOver("/A 1");
        two.run();
        assertThrows(RuntimeException.class, () -> two.popAs(PdfObjectType.NAME));
        two.exch();
        assertEquals(PdfObjectType.NAME, two.popAs(PdfObjectType.NAME).getType());
    }

    @Test
    void literalStringsKeepNestingAndEndOnUnknownEscapeLineBreak() {
        PdfObjectParser parser = parserOver("(a (nested) \\7\\0123) (x\\qy\nz)");
        parser.run();
        // after an unknown escape a line break ends the string and drops the last character
        assertEquals("xq", ((PdfString) parser.pop()).getValue());
        assertEquals("a (nested) \u0007\n3", ((PdfString) parser.pop()).getValue());
        assertFalse(parserOver("(unterminated").run(), "a string cut by the end of input stops the run");
        PdfObjectParser known = parserOver("(a\\(\\\\\\b\nb)");
        known.run();
        assertEquals("a(\\\b\nb", ((PdfString) known.pop()).getValue(), "known escapes keep the line break");
    }
}
