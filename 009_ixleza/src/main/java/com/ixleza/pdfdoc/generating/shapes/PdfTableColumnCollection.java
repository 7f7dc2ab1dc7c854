package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;

/** The columns of a table. */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn> {
    /** The columns with the widths they get in a table this wide: columns of width 0 share what the others leave. */
    public PdfTableColumnCollection calculateColumnWidths(double tableWidth) {
        // Widths of 0 or less count as shared.
        double fixed = 0;
        int shared = 0;
        for (PdfTableColumn c : this) {
            fixed += c.getWidth();
            if (c.getWidth() <= 0) shared++;
        }
        // A shared count of 0 avoids dividing by zero. If the fixed widths use up the table,
        // shared columns get 0. Example: table 500 with widths 100, 0 and 0 gives each shared
        // column 200.
        double share = shared == 0 ? 0 : Math.max(0, tableWidth - fixed) / shared;
        // Returns a new collection; this one keeps its original widths.
        PdfTableColumnCollection r = new PdfTableColumnCollection();
        for (PdfTableColumn c : this)
            r.add(new PdfTableColumn(c.getKey(), c.getDisplayText(), c.getWidth() <= 0 ? share : c.getWidth()));
        return r;
    }

    public double totalColumnWidths() {
        double w = 0;
        for (PdfTableColumn c : this)
            w += c.getWidth();
        return w;
    }
}
