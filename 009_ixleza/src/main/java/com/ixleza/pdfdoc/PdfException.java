package com.ixleza.pdfdoc;

/**
 * The PDF library's unchecked exception.
 */
public class PdfException extends RuntimeException {
	/**
	 * Unchecked, so methods that throw it need not declare it.
	 */
	private static final long serialVersionUID = 1L;

	public PdfException(String message) {
		super(message);
	}
}
