/*
 * Wraps a script string as a PDF JavaScript action and converts it to and from the lower-level
 * JavaScriptAction. Converting out hands the current code over unchanged. Reading in takes the
 * script from the inline string or, failing that, its stream, and appends one action to the shared
 * list. It then passes each chained next action to the generic reader, so the whole chain is
 * flattened into that list in order.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfAction2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

public class PdfJavaScriptAction extends PdfAction {
	/**
	 * Starts empty and never becomes null, because setCode refuses null.
	 */
	private String code = "";
	
	private static final String[] strings;
	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	// Reverses the XOR obfuscation of the string table with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 71;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public PdfJavaScriptAction() {
	}

	public PdfJavaScriptAction(String code) {
		setCode(code);
	}

	@Override
	public PdfActionType getActionType() {
		return PdfActionType.JAVA_SCRIPT;
	}

	public final String getCode() {
		return code;
	}

	/**
	 * Null throws IllegalArgumentException, while an empty string is accepted.
	 */
	public final void setCode(String value) {
		if (value == null) {
			throw new IllegalArgumentException(strings[0]);
		}
		code = value;
	}

	@Override
	@AtalaInternal public PdfAction2 toMLPdfAction(PdfDocument doc, PdfDocumentWriter writer) {
		return new JavaScriptAction(getCode());
	}
	
	/**
	 * A null action adds nothing. A script that cannot be found becomes an empty string, so an
	 * action is still added for it.
	 */
	@AtalaInternal public static void fromMLPdfJavaScriptAction(MidLevelDocument doc, JavaScriptAction action, PdfActionList actions) {
		if (action == null)
			return;
		
		String script = readScript(action);
		if (script == null)
			script = "";
		
		actions.add(new PdfJavaScriptAction(script));

		if (action.getNext() != null) {
			// Entries in the next chain that are not PdfAction2 are skipped without error.
			for (Object dest : action.getNext()) {
				if (dest instanceof PdfAction2) {
					FromMLPdfAction(doc, (PdfAction2)dest, actions);
				}
			}
		}
		
	}
	
	/**
	 * Inline text wins over the stream, and null means neither is present; a failed stream read is
	 * rethrown as PdfException carrying the IO message.
	 */
	private static String readScript(JavaScriptAction javaScriptAction) {
		if (javaScriptAction.getJS() != null)
			return javaScriptAction.getJS();

		try {
			if (javaScriptAction.getJSStream() == null)
				return null;

			return javaScriptAction.getJSStream().readToEnd();
		} catch (java.io.IOException ioe) {
			throw new PdfException(strings[1] + ioe.getMessage());
		}
	}
	
}
