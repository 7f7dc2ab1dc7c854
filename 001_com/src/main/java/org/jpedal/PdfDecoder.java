package org.jpedal;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.exception.PdfException;
import org.jpedal.io.StatusMessage;
import org.jpedal.objects.FormData;
import org.jpedal.objects.PageData;

/**
 * opens, decodes and renders PDF files (through Apache PDFBox); pages are numbered from 1
 */
public class PdfDecoder extends PageView {

    /** name of the open file */
    public static class FileInfo {

        private String fileName;

        public void setFileName(final String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    private interface Source {
        PDDocument load() throws IOException;
    }

    /** true if the decoder shows its pages on screen */
    final boolean useDisplay;

    private PDDocument document;
    private PDFRenderer renderer;
    private String password;
    private final FileInfo fileInfo = new FileInfo();
    private PageData pageData;
    private FormData formData;
    private StatusMessage status;

    /** last page decoded and its image at the current scaling */
    private int currentPage = -1;
    private BufferedImage pageImage;
    private float scaling = 1;

    private int renderMode, displayView = 1;
    private float alignment;
    private boolean displayFlag;

    public PdfDecoder(final boolean useDisplay) {
        this.useDisplay = useDisplay;
    }

    private void open(final Source source, final String name, final String password) throws PdfException {
        closePdfFile();
        try {
            document = source.load();
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
        this.password = password;
        renderer = new PDFRenderer(document);
        pageData = new PageData(document);
        formData = new FormData(document);
        fileInfo.setFileName(name);
    }

    @Override
    public void openPdfFile(final String path) throws PdfException {
        openPdfFile(path, null);
    }

    @Override
    public void openPdfFile(final String path, final String password) throws PdfException {
        open(() -> Loader.loadPDF(new File(path), password), path, password);
    }

    @Override
    public void openPdfArray(final byte[] data) throws PdfException {
        openPdfArray(data, null);
    }

    @Override
    public void openPdfArray(final byte[] data, final String password) throws PdfException {
        open(() -> Loader.loadPDF(data, password), null, password);
    }

    @Override
    public void openPdfFileFromInputStream(final InputStream stream, final boolean useMemory) throws PdfException {
        openPdfFileFromInputStream(stream, useMemory, null);
    }

    /** the stream is read into memory whatever useMemory says */
    @Override
    public void openPdfFileFromInputStream(final InputStream stream, final boolean useMemory, final String password) throws PdfException {
        open(() -> Loader.loadPDF(new RandomAccessReadBuffer(stream), password), null, password);
    }

    @Override
    public boolean isOpen() {
        return document != null;
    }

    @Override
    public boolean isEncrypted() {
        return document != null && document.isEncrypted();
    }

    @Override
    public boolean isPasswordSupplied() {
        return isEncrypted() && password != null && !password.isEmpty();
    }

    @Override
    public boolean isExtractionAllowed() {
        return document != null && document.getCurrentAccessPermission().canExtractContent();
    }

    @Override
    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** renders the page at the current scaling, ready to be shown */
    @Override
    public void decodePage(final int page) throws PdfException {
        if (page < 1 || page > getPageCount()) {
            throw new PdfException("No page " + page);
        }
        try {
            pageImage = renderer.renderImage(page - 1, scaling);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
        currentPage = page;
    }

    /** image of the page at the current scaling */
    public BufferedImage getPageImage(final int page) throws PdfException {
        if (page != currentPage || pageImage == null) {
            decodePage(page);
        }
        return pageImage;
    }

    /** draws the page into g2 at the scale; text is drawn as glyphs whatever renderText says */
    public void renderPage(final float scale, final int page, final Graphics2D g2, final boolean renderText) throws PdfException {
        if (page < 1 || page > getPageCount()) {
            throw new PdfException("No page " + page);
        }
        try {
            renderer.renderPageToGraphics(page - 1, g2, scale);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    @Override
    public PageData getPageData() {
        return pageData;
    }

    @Override
    public FormData getFormData() {
        return formData;
    }

    /** true if the last page decoded holds form fields */
    @Override
    public boolean hasFormsOnPage() {
        if (currentPage < 1) {
            return false;
        }
        try {
            for (final PDAnnotation annotation : document.getPage(currentPage - 1).getAnnotations()) {
                if (annotation instanceof PDAnnotationWidget) {
                    return true;
                }
            }
        } catch (final IOException e) {
            return false;
        }
        return false;
    }

    /** drops the decoded page; with reset the next decode starts afresh */
    @Override
    public void flushObjectValues(final boolean reset) {
        pageImage = null;
        if (reset) {
            currentPage = -1;
        }
    }

    @Override
    public void closePdfFile() {
        if (document != null) {
            try {
                document.close();
            } catch (final IOException e) {
                // nothing more can be done with a file that will not close
            }
        }
        document = null;
        renderer = null;
        pageImage = null;
        currentPage = -1;
    }

    /** ends a load from a partial (linearized) stream: the part read so far is closed */
    public void finishLoading() {
        closePdfFile();
    }

    public void setStatus(final StatusMessage status) {
        this.status = status;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public void setRenderMode(final int mode) {
        renderMode = mode;
    }

    @Override
    public void setDisplayView(final int view, final float alignment) {
        displayView = view;
        this.alignment = alignment;
    }

    @Override
    public void setDisplayFlag(final boolean display) {
        displayFlag = display;
    }
}
