/*
 * Keeps document-level scripts as a sorted map from script name to a list of JavaScript actions,
 * read from and written back to the lower-level JavaScript name tree. Reading turns each tree
 * entry, with any actions chained after it, into one list through the annotation action reader.
 * Writing skips null lists and adds one tree entry per remaining name, in key order. isEmpty is
 * redefined so that a map whose lists are all null or empty counts as empty.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptNameTree;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfAction2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.Map;
import java.util.TreeMap;

/**
 * Being a TreeMap, keys stay in natural String order, and that is the order in which
 * toMLPdfJavaScriptActionTree writes the names.
 */
public class PdfJavaScriptActionListCollection extends TreeMap<String, PdfJavaScriptActionList> {
	private static final long serialVersionUID = 1L;
	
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
					key = 67;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 1;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Appends to the list for scriptName and creates the list on first use, so repeated names
	 * share one list; a null name or a null action throws IllegalArgumentException.
	 */
	public void add(String scriptName, PdfJavaScriptAction action) {
		if (scriptName == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		if (action == null) {
			throw new IllegalArgumentException(strings[0]);
		}

		PdfJavaScriptActionList actionList = get(scriptName);

		if (!containsKey(scriptName)) {
			actionList = new PdfJavaScriptActionList();
			put(scriptName, actionList);
		}

		actionList.add(action);
	}

	@AtalaInternal public static PdfJavaScriptActionListCollection fromMLPdfJavaScriptActionTree(MidLevelDocument doc, JavaScriptNameTree root) {
		PdfJavaScriptActionListCollection mapping = new PdfJavaScriptActionListCollection();

		for (Map.Entry<String,PdfAction2> actions : root.getNamesList()) {
			// Each name's action and its chained actions are flattened into a fresh list; put
			// replaces any earlier list stored under the same name.
			PdfJavaScriptActionList list = new PdfJavaScriptActionList(AnnotationAdditionalActions.fromAction(doc, actions.getValue(), new PdfActionList()));

			mapping.put(actions.getKey(), list);

		}
		return mapping;
	}

	@AtalaInternal public JavaScriptNameTree toMLPdfJavaScriptActionTree(PdfDocument doc, PdfDocumentWriter writer) {
		JavaScriptNameTree root = new JavaScriptNameTree();

		for (Map.Entry<String,PdfJavaScriptActionList> entry : entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}

			// Each list is collapsed into a single lower-level JavaScriptAction before it is
			// stored under its name.
			JavaScriptAction represented = entry.getValue().toJSActionList(doc, writer);
			root.add(entry.getKey(), represented);
		}
		return root;
	}
	
	
	/**
	 * A map with entries still reports empty when every list is null or holds no actions, while
	 * size and containsKey still count those entries.
	 */
	@Override
	public boolean isEmpty() {
		if (size() == 0 || allListsEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false at the first list with at least one action, ignores null lists, and returns
	 * true for a map with no entries.
	 */
	private boolean allListsEmpty() {
		for (Map.Entry<String,PdfJavaScriptActionList> entry : entrySet()) {
			if (entry.getValue() == null) {
				continue;	
			}
			if (entry.getValue().size() > 0) {
				return false;
			}
		}
		return true;
	}
}
