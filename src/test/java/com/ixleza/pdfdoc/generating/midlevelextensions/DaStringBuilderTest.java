/*
 * Tests reading and writing form default-appearance strings. DaStringBuilder and PdfForm are
 * checked to produce no font name or text appearance, and toDAString to throw when character
 * spacing is set. A ContentStreamProcessor then runs a default-appearance string as a content
 * stream, and a GStateCollector reads the resulting text and colour state from its display list.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.midlevel.ContentStreamProcessor;
import com.ixleza.pdfdoc.midlevel.GState;
import com.ixleza.pdfdoc.midlevel.GStateCollector;
import com.ixleza.pdfdoc.midlevel.PdfLexer;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class DaStringBuilderTest {

    @Test
    void blankedCharsetLeavesDaStringsUnparsedAndUnbuilt() {
        DaStringBuilder builder = new DaStringBuilder("/Helv 12 Tf 0 0 1 rg");
        // Run with null arguments; the parsed graphics state still ends up with no font name.
        builder.run(null, null);
        assertNull(builder.getGState().getFontName());
        assertNull(PdfForm.dAStringToAPdfTextAppearance(null, null, "/Helv 12 Tf"));

        PdfTextAppearance ta = new PdfTextAppearance("Helvetica", 9);
        ta.setCharacterSpacing(1);
        // Both the static builder and the appearance's own method throw when a character spacing
        // is set.
        assertThrows(IllegalCharsetNameException.class, () -> DaStringBuilder.toDAString(ta, name -> "F1"));
        assertThrows(IllegalCharsetNameException.class, () -> ta.toDAString("F1"));
    }

    @Test
    void contentStreamProcessorCollectsTheTextStateOfADaString() throws Exception {
        // The q ... Q pair wraps a second font and a stroke colour, so after Q the font is Helv 12
        // again and no stroke colour is left.
        byte[] da = "/Helv 12 Tf 2 Tc 0.5 g q 1 0 0 RG /Cour 9 Tf Q 3 Tr 110 Tz".getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayImageInputStream in = new ByteArrayImageInputStream(da);
        // The processor and its lexer share one input stream, so the lexer's tokens are read from
        // the same bytes.
        ContentStreamProcessor processor = new ContentStreamProcessor(null, null, in, new PdfLexer(in));
        processor.run();
        GStateCollector collector = new GStateCollector();
        processor.getGraphics().getDisplayList().rip(collector);
        // The current state is the one after the last operator, with the q/Q save already popped.
        GState gs = collector.getGS().getCurrent();
        assertEquals("Helv", gs.getFontName());
        assertEquals(12, gs.getFontSize());
        assertEquals(2, gs.getCharSpacing());
        assertArrayEquals(new double[] {0.5}, gs.getFillColor());
        assertNull(gs.getStrokeColor());
        assertEquals(3, gs.getRenderMode());
        assertEquals(110, gs.getHorizontalScaling());
    }
}
