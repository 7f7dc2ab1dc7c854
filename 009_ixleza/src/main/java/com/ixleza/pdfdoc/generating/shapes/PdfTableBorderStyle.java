package com.ixleza.pdfdoc.generating.shapes;

/** Which lines a table draws: none, or the grid of all cells. */
public enum PdfTableBorderStyle {
    NONE, GRID
}
