package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;

import org.jpedal.display.DisplaySettings;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.FormData;
import org.jpedal.objects.PageData;

/**
 * what the examples and viewer commands ask of the PDF decoder; the second names of a call
 * (openFile, openBytes, flush, close, isOpenable) reach the first
 */
public interface CommandContext {

    void openPdfFile(String path) throws PdfException;

    void openPdfFile(String path, String password) throws PdfException;

    void openPdfArray(byte[] data) throws PdfException;

    void openPdfArray(byte[] data, String password) throws PdfException;

    void openPdfFileFromInputStream(InputStream stream, boolean useMemory) throws PdfException;

    void openPdfFileFromInputStream(InputStream stream, boolean useMemory, String password) throws PdfException;

    /**
     * The short names below only forward to the long ones, so an implementation overrides the long
     * form and both names behave the same.
     */
    default void openFile(final String path) throws PdfException {
        openPdfFile(path);
    }

    default void openFileWithPassword(final String path, final String password) throws PdfException {
        openPdfFile(path, password);
    }

    default void openBytes(final byte[] data) throws PdfException {
        openPdfArray(data);
    }

    default void openBytesWithPassword(final byte[] data, final String password) throws PdfException {
        openPdfArray(data, password);
    }

    boolean isOpen();

    boolean isEncrypted();

    boolean isPasswordSupplied();

    boolean isExtractionAllowed();

    /**
     * Openable here means the permissions allow content extraction, not merely that the file
     * loads.
     */
    default boolean isOpenable() {
        return isExtractionAllowed();
    }

    int getPageCount();

    /**
     * A failure is thrown here, while the scaling overload below logs it instead.
     */
    void decodePage(int page) throws PdfException;

    /** makes the page current at the scaling and shows it; a failure is logged */
    void decodePage(float scaling, int page);

    boolean isPageAvailable(int page);

    float getScaling();

    /** 1 single page, 2 continuous, 3 continuous facing, 4 facing, 5 page flow */
    int getDisplayView();

    DisplaySettings getPages();

    /** rendered page images by page number */
    Map<Integer, BufferedImage> getCache();

    PageData getPageData();

    FormData getFormData();

    boolean hasFormsOnPage();

    void flushObjectValues(boolean reset);

    default void flush(final boolean reset) {
        flushObjectValues(reset);
    }

    void closePdfFile();

    default void close() {
        closePdfFile();
    }

    void setRenderMode(int mode);

    void setDisplayView(int view, float alignment);

    void setDisplayFlag(boolean display);
}
