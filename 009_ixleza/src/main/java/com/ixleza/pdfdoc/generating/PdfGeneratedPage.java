package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.templates.DrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;

/** A page being generated: its media box, what is drawn on it, and its mid-level page once it has one. */
public class PdfGeneratedPage extends BasePage {
    private final PdfBounds mediaBox;
    private final DrawingList drawingList = new DrawingList();
    /**
     * Null until setPage is called.
     */
    private MidLevelPdfPage page;
    private Rotation rotation = Rotation.NONE;

    /** How far the page is turned clockwise when shown. */
    public enum Rotation {
        /**
         * Only quarter turns; the value is the clockwise angle in degrees.
         */
        NONE(0), CW90(90), CW180(180), CW270(270);

        private final int value;

        Rotation(int value) { this.value = value; }

        /** The angle in degrees. */
        public int getValue() { return value; }
    }

    public PdfGeneratedPage(PdfBounds mediaBox) {
        this.mediaBox = mediaBox;
    }

    public PdfBounds getMediaBox() { return mediaBox; }

    public DrawingList getDrawingList() { return drawingList; }

    public MidLevelPdfPage getPage() { return page; }

    public void setPage(MidLevelPdfPage page) { this.page = page; }

    public Rotation getRotation() { return rotation; }

    public void setRotation(Rotation rotation) { this.rotation = rotation; }

    /** What the page's content imported from other documents; none for a page drawn here. */
    public ImportResourceInfo getImportResourceInfo() { return null; }
}
