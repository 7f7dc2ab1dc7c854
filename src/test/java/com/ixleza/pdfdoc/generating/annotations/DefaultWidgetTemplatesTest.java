/*
 * Tests the built-in checkbox and radio button appearance templates. The check appearances are
 * counted and measured, then installed into GlobalResources, first without and then with radio
 * appearances, where all appearances share one blank name, so which one ends up in the map depends
 * on installation order. The surviving radio template is then rendered through a TemplateRenderer,
 * and its content stream operators are checked as text.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.exporting.ResourceDictionary;
import com.ixleza.pdfdoc.generating.rendering.PdfContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectReference;
import org.junit.jupiter.api.Test;

import javax.imageio.stream.ImageInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DefaultWidgetTemplatesTest {
    @Test
    void installsCheckAndRadioAppearancesUnderTheirBlankedNames() throws IOException {
        List<StringDrawingTemplatePair> check = new ArrayList<>();
        DefaultWidgetTemplates.getCheckAppearances(PdfColorFactory.fromGray(0), PdfColorFactory.fromGray(0.2),
                PdfColorFactory.fromGray(0.9), PdfColorFactory.fromGray(0.5)).forEach(check::add);
        // Six check appearances are produced from the four given gray colours.
        assertEquals(6, check.size());
        assertEquals("", check.get(0).getName()); // all twelve state names are blank
        assertEquals(165.834, check.get(0).getTemplate().getBounds().getWidth(), 1e-9);
        assertEquals(2, check.get(2).getTemplate().getDrawingList().size()); // highlight box under the mark

        GlobalResources g = new GlobalResources();
        // Installed without radio appearances first, so the check size can be checked before the
        // radio install call.
        DefaultWidgetTemplates.installDefaultAppearances(g, false);
        // every later appearance has the same blank name, so only the first is kept
        assertEquals(165.834, g.getTemplates().get("").getTemplate().getBounds().getWidth(), 1e-9);
        DefaultWidgetTemplates.installDefaultAppearances(g, true);
        // each replaces the one before: the radio button's cleared rollover frame is left
        PdfTemplateResource radio = g.getTemplates().get("");
        assertEquals(218, radio.getTemplate().getBounds().getWidth());
        assertEquals(3, radio.getTemplate().getDrawingList().size()); // ring and two half moons

        PdfDocumentWriter w = new PdfDocumentWriter(new MemoryImageOutputStream());
        // A content renderer over a memory-backed writer and an empty page is enough for rendering
        // a template into its own stream.
        PdfContentRenderer r = new PdfContentRenderer(g, new LocalResources(new DocumentResourceMap(), null), w, new MidLevelPdfPage(null, null), false);
        // The form XObject reference takes its bounds from the template, and rendering returns the
        // stream of generated operators.
        ImageInputStream s = new TemplateRenderer(w, r, new PdfObjectReference(radio.getTemplate().getBounds(), new ResourceDictionary()), "", radio, null).render();
        byte[] b = new byte[(int) s.length()];
        s.readFully(b);
        // ISO-8859-1 maps each byte to one character, so operators and numbers read back
        // unchanged.
        String ops = new String(b, StandardCharsets.ISO_8859_1);
        // The path starts at the ring's rightmost point: centre x 109 plus radius 103 gives 212.
        assertTrue(ops.startsWith("212 109 m\n"), ops); // the ring, radius 103 around (109, 109)
        assertTrue(ops.contains("h\n12 w\n0 0 0 RG\nS\n"), ops); // the default rollover colour
        // The two half moons are stroked in grays 0.25 and 0.75.
        assertTrue(ops.contains("0.25 G\nS\n") && ops.contains("0.75 G\nS\n"), ops);
    }
}
