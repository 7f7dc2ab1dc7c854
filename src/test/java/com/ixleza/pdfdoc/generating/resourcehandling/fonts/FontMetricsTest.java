package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.pdfdoc.midlevel.CidFont;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.MlDecodeParms;
import com.ixleza.pdfdoc.midlevel.PdfFont;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.pdfdoc.midlevel.ResourceProvider;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import org.junit.jupiter.api.Test;

import javax.imageio.stream.FileImageInputStream;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class FontMetricsTest {
    static final FontDescriptor FD = new FontDescriptor(800, -200, 50, new Rectangle2D.Double(-100, -250, 1100, 1200));

    static ResourceProvider fonts(String name, Object font) {
        MlDecodeParms map = new MlDecodeParms();
        map.getExtraEntries().put(name, font);
        return new ResourceProvider() {
            public Object getResource(ResourceKey key, String n) { return null; }
            public Object getResourceClass(ResourceKey key) { return key == ResourceKey.FONT ? map : null; }
        };
    }

    @Test
    void embeddedAndCidFontMetrics() {
        PdfFont simple = new PdfFont(32, 34, List.of(250.0, 500.0, 750.0), FD);
        EmbeddedFontMetrics em = new EmbeddedFontMetrics(simple);
        assertEquals(800, em.getAscent());
        assertEquals(-200, em.getDescent());
        assertEquals(new PdfBounds(-100, -250, 1100, 1200), em.getFontBounds()); // from the bottom edge
        assertEquals(12.5, em.measureText(10, "!\"").getX(), 1e-9);
        assertEquals(0, em.measureText(10, "A").getX()); // outside FirstChar..LastChar

        MlArray run = new MlArray();
        run.add(500);
        run.add(600);
        CidFont cid = new CidFont(FD, 1000, List.of(1, run, 10, 20, 300));
        Type0Font type0 = new Type0Font(List.of(cid));
        PdfCidFontResource res = new PdfCidFontResource(null, fonts("F1", type0), "F1");
        PdfFontMetrics m = res.getMetrics();
        assertEquals(new PdfBounds(-100, -250, 1100, 1200), m.getFontBounds());
        assertEquals(0.5 + 0.6 + 0.3 + 1.0, m.measureText(1, "\u0001\u0002\u000f\u0005").getX(), 1e-9);
        // the CID and TrueType keys are both the bare name (blanked prefixes), so the Type0 font is also
        // attached as its own TrueType font, and a simple font is refused as a CID font
        assertSame(type0, ((PdfNonStreamCIDFontMetrics) m).getFontHolder().getTTFont());
        assertThrows(PdfException.class, () -> new PdfCidFontResource(null, fonts("F1", simple), "F1"));
        assertThrows(PdfException.class, () -> new PdfCidFontResource(null, fonts("F2", type0), "F1"));
    }

    @Test
    void fontNameTableNumbersUnnamedCodes() {
        // the marker of an unnamed code is blank, so empty names get a running number
        FontNameTable t = new FontNameTable(new int[] { 65, 66, 67 }, new String[] { "A", "", "" });
        assertEquals(65, t.fromString("A"));
        assertEquals("1", t.fromInt(67));
        assertEquals(List.of(66), t.allFromString("0"));
        assertEquals(-1, t.fromString("B"));
    }

    @Test
    void trueTypeFileIsRefusedWhileItsTableNamesAreBlank() throws Exception {
        File dejaVu = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        assumeTrue(dejaVu.exists(), "fonts-dejavu-core not installed");
        try (FileImageInputStream in = new FileImageInputStream(dejaVu)) {
            assertThrows(IllegalArgumentException.class, () -> new PdfTTFontMetrics(in));
        }
    }
}
