/*
 * A single table row that is given its values, place and style and then draws its text. render
 * lays each value into its column from left to right, breaking the text into lines by measured
 * width and stepping down by the table's line height. Columns, location and rowData must be set
 * before it runs.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/** One laid-out row of a table: its cells' values, place (top left), height and style. */
public class FilledRow {
    private final PdfTable table;
    private final double width;
    private final PdfFontManager fontManager;
    private PdfTableColumnCollection columns;
    private double height, fontSize, borderWidth, textPaddingLeft, textPaddingRight;
    private PdfPoint location;
    private String fontName;
    private Object[] rowData;
    private PdfColor borderColor;
    private PdfTableBorderStyle borderStyle;

    public FilledRow(PdfTable table, double width, String fontName, double fontSize, PdfFontManager fontManager) {
        this.table = table;
        this.width = width;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontManager = fontManager;
    }

    public PdfTableColumnCollection getColumns() { return columns; }
    public void setColumns(PdfTableColumnCollection c) { columns = c; }
    public double getHeight() { return height; }
    public void setHeight(double h) { height = h; }
    public PdfPoint getLocation() { return location; }
    public void setLocation(PdfPoint p) { location = p; }
    public Object[] getRowData() { return rowData; }
    public void setRowData(Object[] d) { rowData = d; }
    public String getFontName() { return fontName; }
    public void setFontName(String n) { fontName = n; }
    public void setFontSize(double s) { fontSize = s; }
    public void setBorderColor(PdfColor c) { borderColor = c; }
    public void setBorderStyle(PdfTableBorderStyle s) { borderStyle = s; }
    public void setBorderWidth(double w) { borderWidth = w; }
    public void setTextPaddingLeft(double p) { textPaddingLeft = p; }
    public void setTextPaddingRight(double p) { textPaddingRight = p; }

    /**
     * Draws the row: each cell's value as text from the cell's top left inside its padding, in lines that fit
     * the cell. Its lines are drawn by the table's grid.
     */
    public void render(PdfPageRenderer r) {
        // Text is drawn under the table's resource name for the font, and the metrics are looked
        // up under that same name.
        String font = table.getResourceName(fontName);
        PdfFontMetrics metrics = fontManager.get(font).getMetrics();
        // Cells start at the row's left edge and each moves right by its column's width; value i
        // uses column i, so the row may hold no more values than there are columns.
        double x = location.getX();
        for (int i = 0; i < rowData.length; i++) {
            double cellWidth = columns.get(i).getWidth(), textWidth = cellWidth - textPaddingLeft - textPaddingRight;
            // The first baseline sits one ascent below the row's top; metrics are in thousandths
            // of the font size, so an ascent of 718 at size 10 puts it 7.18 below.
            double y = location.getY() - metrics.getAscent() * fontSize / 1000.0;
            // A null value becomes empty text, which draws no line.
            for (String text = rowData[i] == null ? "" : rowData[i].toString(); !text.isEmpty(); y -= table.getLineHeight()) {
                int n = text.length();
                // Greedy fit by characters, with no regard to word ends: n shrinks until the
                // prefix fits inside the padding, but never below 1, so a character wider than the
                // cell is still drawn alone and the loop always advances. If "abcdef" fits four
                // characters, it draws "abcd" then "ef".
                while (n > 1 && metrics.measureText(fontSize, text.substring(0, n)).getX() > textWidth)
                    n--;
                r.getTextSurface().drawText(font, fontSize, new PdfPoint(x + textPaddingLeft, y), text.substring(0, n));
                text = text.substring(n);
            }
            x += cellWidth;
        }
    }
}
