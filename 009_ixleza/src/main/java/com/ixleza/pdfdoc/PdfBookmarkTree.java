/*
 * Holds a document's top-level bookmarks and converts them to and from the mid-level outline
 * structure. fromMLPdfOutline walks the outline's sibling chain from First, converting each item
 * and dropping any that convert to null. toMLPdfOutline does the reverse: it converts each
 * bookmark, links the results with Prev/Next, then sets First, Last and the count. Validation
 * needs a GenericRepairContext, which makeRepairContext builds only for a PdfDocument or
 * PdfGeneratedDocument.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelOutline;
import com.ixleza.pdfdoc.midlevel.MidLevelOutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * Stores a hierarchical set of bookmarks/outlines within a PDF document.
 * @see PdfBookmarkList
 */
public class PdfBookmarkTree implements Validatable {
	/**
	 * Assigned once by the constructor through a private setter; getBookmarks returns this same
	 * list, so callers edit the tree in place.
	 */
	private PdfBookmarkList bookmarks;

	// Messages are stored XOR-encoded and decoded when the class is loaded.
	private static final String[] _strings = { decode(""), decode(""), decode(""), decode("") };

	private static String decode(String s) {
		// Each character is XORed with one of five keys picked by its position modulo 5, so
		// running the routine twice gives back the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates an empty PdfBookmarkTree.
	 */
	public PdfBookmarkTree() {
		setBookmarks(new PdfBookmarkList());
	}

	/**
	 * Returns the PdfBookmarkList contained in this PdfBookmarkTree.
	 * @see PdfBookmarkList
	 * @return A PdfBookmarkList
	 */
	public final PdfBookmarkList getBookmarks() {
		return bookmarks;
	}

	private final void setBookmarks(PdfBookmarkList bookmarks) {
		this.bookmarks = bookmarks;
	}

	@AtalaInternal
	public static PdfBookmarkTree fromMLPdfOutline(MidLevelDocument doc, MidLevelOutline outlines) {
		MidLevelOutlineItem outlineItem;
		PdfBookmarkTree bookmarkTree = new PdfBookmarkTree();
		// The walk ends at a null Next or right after the outline's Last item, whichever comes
		// first, so a chain running past Last is not followed.
		for (outlineItem = outlines.getFirst(); outlineItem != null; outlineItem = outlineItem.getNext()) {
			PdfBookmark childBookmark = PdfBookmark.fromMLPdfOutlineItem(doc, outlineItem);
			if (childBookmark != null) {
				bookmarkTree.getBookmarks().add(childBookmark);
			}
			if (outlineItem == outlines.getLast()) {
				break;
			}
		}
		return bookmarkTree;
	}

	@AtalaInternal
	public MidLevelOutline toMLPdfOutline(com.ixleza.pdfdoc.midlevel.PdfDocument doc, PdfDocumentWriter dw) {
		// An empty list yields null instead of an empty outline, and callers must handle that.
		if (getBookmarks().size() == 0) {
			return null;
		}
		MidLevelOutline outline = new MidLevelOutline();

		MidLevelOutlineItem first = null;
		MidLevelOutlineItem last = null;
		MidLevelOutlineItem lastKid = null;

		for (int i = 0; i < getBookmarks().size(); ++i) {
			PdfBookmark kid = getBookmarks().get(i);
			if (kid == null) {
				// Any null bookmark, or one that fails to convert, aborts the whole conversion
				// with a PdfException rather than leaving a partial outline.
				throw new PdfException(_strings[1]);
			}

			MidLevelOutlineItem outlineKid = kid.toMLPdfOutlineItem(doc, outline, dw);
			if (outlineKid == null) {
				throw new PdfException(_strings[0]);
			}
			if (i == 0) {
				first = outlineKid;
			}
			if (i == (getBookmarks().size() - 1)) {
				last = outlineKid;
			}

			// setup any Prev/Next links
			if (lastKid != null) {
				outlineKid.setPrev(lastKid);
				lastKid.setNext(outlineKid);
			}
			lastKid = outlineKid;
		}
		outline.setFirst(first);
		outline.setLast(last);
		// Runs last, once First, Last and every sibling link are in place.
		outline.calculateCount();

		return outline;
	}

	@Override
	public RepairContext makeRepairContext(Object docObject) {
		if (!(docObject instanceof PdfDocument) && !(docObject instanceof PdfGeneratedDocument)) {
			throw new IllegalArgumentException(_strings[3] + docObject.getClass().getName());
		}
		return new GenericRepairContext(docObject);
	}

	@Override
	public void validate(ProblemList errorList, RepairContext repairContext) {
		GenericRepairContext grc = ReflectionCaster.as(repairContext, GenericRepairContext.class);
		if (grc == null) {
			throw new IllegalArgumentException(_strings[2] + repairContext.getClass().getName());
		}
		// Each bookmark the visitor yields gets its own repair context built from grc, and every
		// problem collects in the shared errorList.
		for (PdfBookmarkResult visitedBookmark : new PdfBookmarkVisitor(this, false)) {
			RepairContext bookmarkRepairContext = visitedBookmark.getBookmark().makeRepairContext(grc);
			visitedBookmark.getBookmark().validate(errorList, bookmarkRepairContext);
		}
	}
}
