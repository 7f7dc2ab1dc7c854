/*
 * Draws a table's rule lines on the page's drawing surface, each as its own stroked path in one
 * colour and width. The horizontal lines at a row's top or bottom come from per-row calls, while
 * render draws the vertical lines over the whole bounds. With style NONE, every method draws
 * nothing.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.Arrays;

/** Draws the lines of a table: the lines between rows, and the column lines over the given bounds. */
public class PdfTableGridLines {
    private final PdfTableColumnCollection columns;
    private final PdfTableBorderStyle style;
    private final PdfBounds bounds;
    private final PdfColor color;
    private final double width;

    public PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle style, PdfBounds bounds, PdfColor color, double width) {
        this.columns = columns;
        this.style = style;
        this.bounds = bounds;
        this.color = color;
        this.width = width;
    }

    private void line(PdfPageRenderer r, double x1, double y1, double x2, double y2) {
        if (style == PdfTableBorderStyle.NONE)
            return;
        PdfDrawingSurface s = r.getDrawingSurface();
        s.begin();
        s.addPath(Arrays.asList(PdfPathOperation.moveTo(x1, y1), PdfPathOperation.lineTo(x2, y2)));
        s.stroke(new PdfLineStyle(width), color);
        s.end();
    }

    public void drawTopGridLine(PdfPageRenderer r, FilledRow row) {
        double y = row.getLocation().getY();
        // Horizontal lines span the summed column widths from the left edge, not the bounds width,
        // so the columns should already carry their computed widths.
        line(r, bounds.getLeft(), y, bounds.getLeft() + columns.totalColumnWidths(), y);
    }

    public void drawRowHorizontalGridLines(PdfPageRenderer r, FilledRow row) {
        // The row's location is taken as its top, so its bottom line lies one row height lower;
        // drawBottomGridLine reuses this for the last row.
        double y = row.getLocation().getY() - row.getHeight();
        line(r, bounds.getLeft(), y, bounds.getLeft() + columns.totalColumnWidths(), y);
    }

    public void drawBottomGridLine(PdfPageRenderer r, FilledRow row) {
        drawRowHorizontalGridLines(r, row);
    }

    /** The column lines from the bottom of the bounds up over their height. */
    public void render(PdfPageRenderer r) {
        // Draws one line at the left edge and one after each column: widths 100 and 50 from left
        // 20 give lines at 20, 120 and 170.
        double x = bounds.getLeft();
        line(r, x, bounds.getBottom(), x, bounds.getTop());
        for (PdfTableColumn c : columns) {
            x += c.getWidth();
            line(r, x, bounds.getBottom(), x, bounds.getTop());
        }
    }
}
