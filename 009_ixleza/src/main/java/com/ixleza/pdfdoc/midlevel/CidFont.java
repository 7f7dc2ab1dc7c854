package com.ixleza.pdfdoc.midlevel;

import java.util.List;

/** A CID font: its default width (DW) and widths array (W). */
public class CidFont extends PdfFont {
    private final double dw;
    private final List<Object> w;

    public CidFont(FontDescriptor fontDescriptor, double dw, List<Object> w) {
        super(0, -1, null, fontDescriptor);
        this.dw = dw;
        // The widths list is stored as passed, not copied.
        this.w = w;
    }

    public double getDW() { return dw; }
    public List<Object> getW() { return w; }
}
