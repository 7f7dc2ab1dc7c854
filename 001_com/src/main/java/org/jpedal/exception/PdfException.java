package org.jpedal.exception;

/**
 * thrown when a PDF cannot be opened or decoded
 */
public class PdfException extends Exception {

    /**
     * The reason is read back with getMessage.
     */
    public PdfException(final String message) {
        super(message);
    }
}
