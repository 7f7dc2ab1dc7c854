package com.ixleza.pdfdoc.generating.shapes;

/** A table column: the key of its values in a row, its heading and its width (0 for a share of the rest). */
public class PdfTableColumn {
    private final String key, displayText;
    private final double width;

    public PdfTableColumn(String key, String displayText, double width) {
        this.key = key;
        this.displayText = displayText;
        this.width = width;
    }

    public String getKey() { return key; }
    public String getDisplayText() { return displayText; }
    public double getWidth() { return width; }
}
