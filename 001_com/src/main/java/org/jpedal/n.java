package org.jpedal;

import java.awt.Graphics2D;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.PageData;

/**
 * the decoder under its short names, as PageImageExporter calls it
 */
public class n extends PdfDecoder {

    /** page sizes under their short names */
    public static class c {

        private final PageData data;

        c(final PageData data) {
            this.data = data;
        }

        public float r(final int page) { return data.getHeight(page); }

        public float n(final int page) { return data.getWidth(page); }

        public int u(final int page) { return data.getRotation(page); }
    }

    public n() {
        super(false);
    }

    public void b(final String path) throws PdfException { openPdfFile(path); }

    public void a(final String path, final String password) throws PdfException { openPdfFile(path, password); }

    public void a(final byte[] data) throws PdfException { openPdfArray(data); }

    public void a(final byte[] data, final String password) throws PdfException { openPdfArray(data, password); }

    public boolean G() { return isEncrypted(); }

    public boolean H() { return isPasswordSupplied(); }

    public boolean K() { return isExtractionAllowed(); }

    public boolean f() { return isOpen(); }

    public void a(final boolean reset) { flushObjectValues(reset); }

    public void n() { closePdfFile(); }

    public int F() { return getPageCount(); }

    public String W() { return getFileInfo().getFileName(); }

    public c r() { return new c(getPageData()); }

    public void a(final float scale, final int page, final Graphics2D g2, final boolean renderText) throws PdfException {
        renderPage(scale, page, g2, renderText);
    }
}
