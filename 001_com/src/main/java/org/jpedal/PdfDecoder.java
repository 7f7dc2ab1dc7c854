package org.jpedal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.display.DisplayOption;
import org.jpedal.display.DisplaySettings;
import org.jpedal.display.Highlights;
import org.jpedal.display.PageDisplay;
import org.jpedal.exception.PdfException;
import org.jpedal.io.StatusMessage;
import org.jpedal.objects.FormData;
import org.jpedal.objects.PageData;
import org.jpedal.render.OperatorRenderer;

/**
 * opens, decodes and renders PDF files (through Apache PDFBox); pages are numbered from 1.
 * As a panel it shows the current page, or all pages, as its display view says (1 single page,
 * 2 continuous, 3 continuous facing, 4 facing, 5 page flow shown as single)
 */
public class PdfDecoder extends PageView implements PageDisplay {

    /**
     * Pixels between pages side by side, between rows, and around the laid out pages.
     */
    private static final int GAP = 10;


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

    /**
     * Loading is deferred so that open() can close the previous document before the new one is
     * read.
     */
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

    /** rendered pages and the scaling each was rendered at */
    private final Map<Integer, BufferedImage> cache = new ConcurrentHashMap<>();
    private final Map<Integer, Float> cacheScaling = new ConcurrentHashMap<>();
    private final DisplaySettings pages = new DisplaySettings(this);
    private final Highlights highlights = new Highlights();
    private Runnable renderRequest;
    private volatile boolean rendering;

    public PdfDecoder(final boolean useDisplay) {
        this.useDisplay = useDisplay;
    }

    /**
     * The current file is closed first, so a failed load leaves the decoder closed rather than
     * still showing the old document. The password is kept only after a successful load.
     */
    private void open(final Source source, final String name, final String password) throws PdfException {
        closePdfFile();
        try {
            document = source.load();
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
        this.password = password;
        pageData = new PageData(document);
        renderer = new OperatorRenderer(document, pageData);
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
        // Byte and stream sources have no path, so the file info name becomes null.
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
        // An empty password counts as none supplied.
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
        // currentPage changes only after the render succeeds, so a failing page leaves the
        // previous one current.
        pageImage = getPageImage(page);
        currentPage = page;
    }

    /** makes the page current at the scaling and has it rendered (in the background when the viewer renders) */
    @Override
    public void decodePage(final float newScaling, final int page) {
        // The page becomes current even if rendering later fails.
        setPageParameters(newScaling, page);
        if (renderRequest != null) {
            renderRequest.run();
        } else {
            try {
                decodePage(page);
            } catch (final PdfException e) {
                org.jpedal.utils.DebugLog.log("Page " + page + " not decoded: " + e.getMessage());
            }
        }
        repaint();
    }

    /** image of the page at the current scaling */
    @Override
    public synchronized BufferedImage getPageImage(final int page) throws PdfException {
        // Synchronized so that one thread at a time renders and writes a cache entry with its
        // scaling.
        if (page < 1 || page > getPageCount()) {
            throw new PdfException("No page " + page);
        }
        final Float at = cacheScaling.get(page);
        BufferedImage image = cache.get(page);
        // A cached image is reused only if it was rendered at exactly the current scaling. An
        // image made at 1.0 is rendered again once the scaling is 1.5.
        if (image == null || at == null || at != scaling) {
            // Scaling is read once so the image and its recorded scaling agree even if setScaling
            // runs during the render.
            final float renderScaling = scaling;
            try {
                // PDFBox numbers pages from 0.
                image = renderer.renderImage(page - 1, renderScaling);
            } catch (final IOException e) {
                throw new PdfException(e.getMessage());
            }
            cache.put(page, image);
            cacheScaling.put(page, renderScaling);
        }
        return image;
    }

    /** sets the scaling and the current page without rendering */
    public void setPageParameters(final float newScaling, final int page) {
        setScaling(newScaling);
        currentPage = page;
    }

    /** renders the page again and shows it */
    public void updatePage(final int page) {
        // Dropping only the recorded scaling forces a new render, while paintComponent can still
        // draw the old image meanwhile.
        cacheScaling.remove(page);
        decodePage(scaling, page);
    }

    @Override
    public boolean isPageAvailable(final int page) {
        return page >= 1 && page <= getPageCount();
    }

    @Override
    public float getScaling() {
        return scaling;
    }

    public void setScaling(final float newScaling) {
        scaling = newScaling;
    }

    @Override
    public Map<Integer, BufferedImage> getCache() {
        return cache;
    }

    @Override
    public DisplaySettings getPages() {
        return pages;
    }

    public DisplaySettings getDisplayOptions() {
        return getPages();
    }

    public DisplaySettings getDisplaySettings() {
        return getPages();
    }

    public Highlights getHighlights() {
        return highlights;
    }

    public Highlights getHighlighter() {
        return getHighlights();
    }

    /** the open document */
    public PDDocument getDocument() {
        return document;
    }

    /** run when pages must be rendered; without it they are rendered at once */
    public void setRenderRequest(final Runnable request) {
        renderRequest = request;
    }

    @Override
    public void setRendering(final boolean isRendering) {
        rendering = isRendering;
    }

    public boolean isRendering() {
        return rendering;
    }

    @Override
    public void refreshLayout() {
        SwingUtilities.invokeLater(() -> {
            revalidate();
            repaint();
        });
    }

    /** the rows of pages the display view shows, each row side by side */
    private List<int[]> getRows() {
        final List<int[]> rows = new ArrayList<>();
        final int count = getPageCount();
        // Nothing is laid out until some page has been made current.
        if (count == 0 || currentPage < 1) {
            return rows;
        }
        switch (displayView) {
            case 2:
                for (int page = 1; page <= count; page++) {
                    rows.add(new int[]{page});
                }
                break;
            case 3:
                // Each step moves past the last page of the pair, so every page sits in exactly
                // one row. Without a separate cover the rows are 1 and 2, then 3 and 4. With one,
                // page 1 stands alone, then 2 and 3.
                for (int page = 1; page <= count; page = facingPair(page)[facingPair(page).length - 1] + 1) {
                    rows.add(facingPair(page));
                }
                break;
            case 4:
                rows.add(facingPair(currentPage));
                break;
            // Page flow (5) and any unknown view fall back to the current page alone.
            default:
                rows.add(new int[]{currentPage});
        }
        return rows;
    }

    /** the pages shown side by side with the page in facing views: page 1 alone with a separate cover */
    private int[] facingPair(final int page) {
        final boolean cover = pages.getFlag(DisplayOption.SEPARATE_COVER);
        if (cover && page == 1) {
            return new int[]{1};
        }
        // The left page is odd without a separate cover and even with one. For page 4 without a
        // cover this gives 3 and 4.
        final int left = ((page & 1) == 0) == cover ? page : page - 1;
        // A left page with no page after it stands alone.
        return left + 1 <= getPageCount() ? new int[]{left, left + 1} : new int[]{left};
    }

    /** the pages the display view shows */
    public int[] getDisplayedPages() {
        return getRows().stream().flatMapToInt(java.util.Arrays::stream).toArray();
    }

    /** size of the page on screen at the current scaling, rotated */
    private Dimension pageSize(final int page) {
        // Rotations of 90 or 270 swap width and height.
        final boolean turned = pageData.getRotation(page) % 180 == 90;
        final float w = pageData.getWidth(page) * scaling, h = pageData.getHeight(page) * scaling;
        return new Dimension(Math.round(turned ? h : w), Math.round(turned ? w : h));
    }

    /** where each shown page sits in the panel, by page number */
    private Map<Integer, Rectangle> layoutPages() {
        final Map<Integer, Rectangle> places = new java.util.LinkedHashMap<>();
        final List<int[]> rows = getRows();
        int width = 0;
        for (final int[] row : rows) {
            // Starting at minus GAP means a row of n pages adds n - 1 gaps.
            int w = -GAP;
            for (final int page : row) {
                w += pageSize(page).width + GAP;
            }
            width = Math.max(width, w);
        }
        // The panel is at least as wide as the widest row plus a gap on each side.
        final int panelWidth = Math.max(getWidth(), width + 2 * GAP);
        int y = GAP;
        for (final int[] row : rows) {
            int w = -GAP, h = 0;
            for (final int page : row) {
                w += pageSize(page).width + GAP;
                h = Math.max(h, pageSize(page).height);
            }
            // Each row is centred. Integer division can leave one pixel more on the right.
            int x = (panelWidth - w) / 2;
            for (final int page : row) {
                final Dimension size = pageSize(page);
                places.put(page, new Rectangle(x, y, size.width, size.height));
                x += size.width + GAP;
            }
            // Row height is its tallest page, so shorter pages line up at the top.
            y += h + GAP;
        }
        return places;
    }

    @Override
    public Dimension getPreferredSize() {
        int w = 0, h = 0;
        for (final Rectangle r : layoutPages().values()) {
            w = Math.max(w, r.x + r.width);
            h = Math.max(h, r.y + r.height);
        }
        // Adds a GAP margin on the right and at the bottom.
        return new Dimension(w + GAP, h + GAP);
    }

    @Override
    public int getOffsetY() {
        final Rectangle place = layoutPages().get(currentPage);
        // 0 when the current page is not laid out, as when nothing has been made current.
        return place == null ? 0 : place.y;
    }

    @Override
    public void applySetting(final int view) {
        setDisplayView(view, alignment);
    }

    /** draws the shown pages from the rendered images, and their highlights; missing pages are asked for */
    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (!isOpen()) {
            return;
        }
        boolean missing = false;
        for (final Map.Entry<Integer, Rectangle> place : layoutPages().entrySet()) {
            final Rectangle r = place.getValue();
            final BufferedImage image = cache.get(place.getKey());
            final Float at = cacheScaling.get(place.getKey());
            // A page not yet rendered shows as a white rectangle of its size. A stale image is
            // drawn stretched to the new size.
            if (image == null) {
                g.setColor(Color.WHITE);
                g.fillRect(r.x, r.y, r.width, r.height);
            } else {
                g.drawImage(image, r.x, r.y, r.width, r.height, null);
            }
            // Missing or stale pages lead to at most one render request per paint, not one per
            // page.
            missing |= image == null || at == null || at != scaling;
            g.setColor(new Color(255, 200, 0, 110));
            for (final int[] area : highlights.getHighlights(place.getKey())) {
                // Highlight areas are x, y, width and height, multiplied by the current scaling
                // like the page.
                g.fillRect(r.x + Math.round(area[0] * scaling), r.y + Math.round(area[1] * scaling),
                        Math.round(area[2] * scaling), Math.round(area[3] * scaling));
            }
            g.setColor(Color.GRAY);
            g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
        }
        // Without a render request nothing is rendered while painting, so pages must be decoded
        // beforehand.
        if (missing && renderRequest != null) {
            renderRequest.run();
        }
    }

    /** shows all pages one under another (true) or one page */
    public void setContinuous(final boolean continuous) {
        // Any other view, facing for example, is replaced rather than kept.
        displayView = continuous ? 2 : 1;
    }

    @Override
    public int getDisplayView() {
        return displayView;
    }

    public int getDisplayMode() {
        return getDisplayView();
    }

    /** draws the page on white into g2 at the scale; text is drawn as glyphs whatever renderText says */
    public void renderPage(final float scale, final int page, final Graphics2D g2, final boolean renderText) throws PdfException {
        if (page < 1 || page > getPageCount()) {
            throw new PdfException("No page " + page);
        }
        try {
            g2.setBackground(Color.WHITE);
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
            // getPage counts from 0. A failure to read the annotations counts as no forms.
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
        // Without reset the current page stays, so the layout still shows it. The cache is never
        // touched here.
        if (reset) {
            currentPage = -1;
        }
    }

    @Override
    public void closePdfFile() {
        if (document != null) {
            try {
                // A close failure is ignored so the state below is always cleared.
                document.close();
            } catch (final IOException e) {
                // nothing more can be done with a file that will not close
            }
        }
        // pageData, formData and the file info are kept until the next open.
        document = null;
        renderer = null;
        pageImage = null;
        currentPage = -1;
        // Both cache maps are cleared together so no image outlives its document.
        cache.clear();
        cacheScaling.clear();
        highlights.clearHighlights();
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
        // The view is stored as given. Values other than 2, 3 and 4 display as a single page.
        displayView = view;
        this.alignment = alignment;
    }

    @Override
    public void setDisplayFlag(final boolean display) {
        displayFlag = display;
    }
}
