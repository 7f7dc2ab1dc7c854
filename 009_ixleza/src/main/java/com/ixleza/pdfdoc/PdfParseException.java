package com.ixleza.pdfdoc;

/**
 * The exception thrown when the PDF parsing process encounters malformed data and cannot continue.
 *     
 */
public class PdfParseException extends PdfException {
	private static final long serialVersionUID = 1L;
	/**
	 * Constructs a new <code>PdfParseException</code> object with a default message.
	 */
	public PdfParseException() {
		super(_strings);
	}
	/**
	 * Constructs a new <code>PdfParseException</code> object with a detailed message.
	 * 
	 * @param message
	 *            The detailed message of the exception.
	 */
	public PdfParseException(String message) {
		super(message);
	}

	// The default message is stored XOR-encoded and decoded when the class is loaded.
	private static final String _strings = decode("");

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
