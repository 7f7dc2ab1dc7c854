package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/** One laid-out row of a table: its cells' values, place (top left), height and style. */
public class FilledRow {
    private final PdfTable table;
    private final double width;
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
     * Draws the row. Its lines are drawn by the table's grid; its text is not drawn, as the text surface has
     * no drawing operations.
     */
    public void render(PdfPageRenderer r) {
    }
}
