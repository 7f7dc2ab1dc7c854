package org.jpedal.examples.viewer;

import java.io.File;

/**
 * the open file and page, and the view flags of a viewer
 */
public class ViewerState {

    /**
     * static, so one value is shared by every ViewerState; volatile because other threads read
     * them
     */
    private static volatile boolean processing, decoding;

    private String selectedFile;
    private File openFile;
    /**
     * pages are counted from 1
     */
    private int pageCount, currentPage = 1, pageIndex;
    private Object pageData;
    private boolean canPrint = true, continuous, scrollMode;
    /** the viewer has no setting for these yet */
    private final boolean highlightAllResults = false, redrawNeeded = false;
    /**
     * final, so the toolbar style is always 0 and no page count override is ever reported
     */
    private final int toolbarStyle = 0, pageCountOverride = -1;

    /** true while a file is being opened */
    public static boolean isProcessing() {
        return processing;
    }

    /**
     * Commands.openFile sets this true for the length of an open
     */
    public static void setProcessing(final boolean isProcessing) {
        processing = isProcessing;
    }

    /** true while a page is being rendered */
    public static boolean isDecoding() {
        return decoding;
    }

    public static void setDecoding(final boolean isDecoding) {
        decoding = isDecoding;
    }

    public String getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(final String file) {
        selectedFile = file;
    }

    /** the file shown, once it has opened */
    public File getOpenFile() {
        return openFile;
    }

    public void setOpenFile(final File file) {
        openFile = file;
    }

    /** folder of the selected file */
    public String getInputDir() {
        // the absolute path gives a bare name its folder; with no file, or no parent, the working
        // folder is used
        final String parent = selectedFile == null ? null : new File(selectedFile).getAbsoluteFile().getParent();
        return parent == null ? System.getProperty("user.dir") : parent;
    }

    public boolean canPrint() {
        return canPrint;
    }

    public void setCanPrint(final boolean allowed) {
        canPrint = allowed;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(final int count) {
        pageCount = count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(final int page) {
        currentPage = page;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(final int index) {
        pageIndex = index;
    }

    public Object getPageData() {
        return pageData;
    }

    public void setPageData(final Object data) {
        pageData = data;
    }

    public void setContinuous(final boolean isContinuous) {
        continuous = isContinuous;
    }

    public boolean isHighlightAllResults() {
        return highlightAllResults;
    }

    /** true if the view must be laid out again after a page is decoded */
    public boolean isRedrawNeeded() {
        // always false, since redrawNeeded is final false
        return redrawNeeded;
    }

    /** true if navigation scrolls to the page instead of decoding it alone */
    public boolean isScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(final boolean mode) {
        scrollMode = mode;
    }

    /** 0 plain, 1 flat buttons, 4 all buttons on one bar */
    public int getToolbarStyle() {
        return toolbarStyle;
    }

    /**
     * the same value as getToolbarStyle
     */
    public int getModeOfOperation() {
        return getToolbarStyle();
    }

    /** a page count other than the decoder's, while a file is still loading */
    public boolean hasPageCountOverride() {
        // -1 means no override; 0 and above is a page count
        return pageCountOverride >= 0;
    }

    public int getPageCountOverride() {
        return pageCountOverride;
    }

    /**
     * another name for hasPageCountOverride
     */
    public boolean usesAlternativePageCount() {
        return hasPageCountOverride();
    }

    /**
     * another name for getPageCountOverride
     */
    public int getAlternativePageCount() {
        return getPageCountOverride();
    }
}
