package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.EmbeddedFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.rendering.PdfContentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.PdfFont;
import org.junit.jupiter.api.Test;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PdfTableTest {
    /** A font whose characters are all 500 units wide, ascent 800, descent -200: a 10 pt line is 10 pt high. */
    static PdfFontManager fonts(PdfFontManager fm) {
        PdfFont font = new PdfFont(32, 126, new ArrayList<>(Collections.nCopies(95, 500.0)),
                new FontDescriptor(800, -200, 0, new Rectangle2D.Double(0, -200, 1000, 1000)));
        fm.add("Body", new PdfFontResource() { { setMetrics(new EmbeddedFontMetrics(font)); } });
        return fm;
    }

    static PdfContentRenderer renderer(GlobalResources g) {
        return new PdfContentRenderer(g, new LocalResources(new DocumentResourceMap(), null),
                new PdfDocumentWriter(new MemoryImageOutputStream()), new MidLevelPdfPage(null, null), false);
    }

    @Test
    void aTableOfThreeRowsWritesEachCellsTextInItsCell() {
        GlobalResources g = new GlobalResources();
        PdfTable table = new PdfTable(new PdfBounds(0, 0, 200, 100), "Body", 10);
        table.setHeaderFontName("Body");
        table.setTextPaddingLeft(2);
        table.getColumns().add(new PdfTableColumn("name", "Name", 0));
        table.getColumns().add(new PdfTableColumn("qty", "Qty", 50));
        List<HashMap<String, Object>> rows = new ArrayList<>();
        for (String name : new String[] { "pen", "ink (blue)", "x".repeat(35) })
            rows.add(new HashMap<>(Map.of("name", name, "qty", name.length())));
        // a row without a value for a column: its cell stays empty
        rows.add(new HashMap<>(Map.of("name", "cap")));
        rows.get(3).put("qty", null);
        table.addRows(rows);
        table.fill(fonts(g.getFonts()));
        PdfContentRenderer r = renderer(g);
        table.render(r);
        String ops = r.getGraphics().toString();
        // each value from its cell's top left inside the padding: baseline 8 pt (the ascent) below the row's top
        for (String cell : new String[] { "2 92 Td\n(Name) Tj", "152 92 Td\n(Qty) Tj", "2 82 Td\n(pen) Tj",
                "152 82 Td\n(3) Tj", "2 72 Td\n(ink \\(blue\\)) Tj", "152 72 Td\n(10) Tj", "152 62 Td\n(35) Tj" })
            assertTrue(ops.contains("BT\n/F1 10 Tf\n" + cell + "\nET\n"), cell);
        // a value wider than its cell goes on in the next line: 29 characters of 5 pt fit in 148 pt
        assertTrue(ops.contains("2 62 Td\n(" + "x".repeat(29) + ") Tj") && ops.contains("2 52 Td\n(xxxxxx) Tj"), ops);
        assertTrue(ops.contains("2 42 Td\n(cap) Tj") && !ops.contains("152 42 Td"), ops);
    }

    @Test
    void fillsAsManyRowsAsFitThenTheRestOnANextPage() {
        PdfTable table = new PdfTable(new PdfBounds(0, 0, 200, 100), "Body", 10);
        table.setHeaderFontName("Body");
        table.getColumns().add(new PdfTableColumn("name", "Name", 0));
        table.getColumns().add(new PdfTableColumn("qty", "Qty", 50));
        List<HashMap<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("name", "item " + i);
            row.put("qty", i);
            rows.add(row);
        }
        // a 60-character name needs 60 * 5 pt = 300 pt in a 150 pt column: two more lines
        rows.get(1).put("name", "x".repeat(60));
        table.addRows(rows);
        GlobalResources g = new GlobalResources();
        PdfFontManager fm = fonts(g.getFonts());
        table.fill(fm);

        // header 10 + row 0 10 + row 1 30 + rows 2..6 50 = 100: the page is full
        assertEquals(8, table._filledRows.size());
        assertArrayEquals(new Object[] { "Name", "Qty" }, table._filledRows.get(0).getRowData());
        assertEquals(30, table._filledRows.get(2).getHeight());
        assertEquals(150, table._filledRows.get(2).getColumns().get(0).getWidth());
        assertEquals(100, table.getActualHeight());
        assertTrue(table.getHasMoreRows());

        PdfTable next = new PdfTable(table); // with the header font of the table
        next.fill(fm);
        assertEquals(6, next._filledRows.size()); // header and rows 7..11
        assertArrayEquals(new Object[] { "item 7", 7 }, next._filledRows.get(1).getRowData());
        assertFalse(next.getHasMoreRows());

        // the grid: a line above the first row, one under each row, and the column lines over the rows
        next.setBorderStyle(PdfTableBorderStyle.GRID);
        PdfContentRenderer r = renderer(g);
        next.render(r);
        String ops = r.getGraphics().toString();
        assertEquals(1 + 6 + 1 + 3, ops.split("S\n", -1).length - 1, ops);
        assertTrue(ops.startsWith("0 100 m\n200 100 l\n0.1 w\n"), ops);
        assertTrue(ops.contains("150 40 m\n150 100 l\n"), ops);
    }

    @Test
    void beanRowsAndUnknownFontsAreRefused() {
        PdfTable table = new PdfTable(new PdfBounds(0, 0, 200, 100), "Body", 10);
        table.getColumns().add(new PdfTableColumn("name", "Name", 0));
        table.addRows(List.of(new Object() { public String getName() { return "a"; } }));
        // the header font is the body font name with a suffix, which no font manager knows
        assertThrows(IllegalArgumentException.class, () -> table.fill(fonts(new PdfFontManager())));
        // the getter prefix is a scrambled string, so no bean getter is found
        table.setHeaderFontName("Body");
        assertThrows(IllegalArgumentException.class, () -> table.fill(fonts(new PdfFontManager())));
    }
}
