/*
 * Models one document bookmark (text, colour, font style, open state, click actions and child
 * bookmarks) and converts it to and from the mid-level outline item tree. fromMLPdfOutlineItem
 * builds a bookmark tree by recursing down each item's First/Next chain, and toMLPdfOutlineItem
 * rebuilds that chain from the children list, setting Prev/Next, First/Last and Count. Font style
 * is kept as an EnumSet and mapped to the outline flag bits, 1 for italic and 2 for bold.
 * Validation is handed to the click action list. The two conversion error messages come from a
 * string table built once in the static initializer.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelOutline;
import com.ixleza.pdfdoc.midlevel.MidLevelOutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.util.EnumSet;

public class PdfBookmark implements Validatable {
	private String text;
	private EnumSet<FontStyle> style;
	private Color color;
	private boolean isOpen;
	private PdfActionList clickAction;
	private PdfBookmarkList children;

	public PdfBookmark() {
		this("", null);
	}

	public PdfBookmark(String text, PdfAction clickAction) {
		this(text, Color.BLACK, EnumSet.noneOf(FontStyle.class), clickAction,
				false);
	}

	/**
	 * The click action list and children list are always created fresh here, so a null clickAction
	 * just leaves the action list empty. The style must not be null, because setStyle copies it.
	 */
	public PdfBookmark(String text, Color color, EnumSet<FontStyle> style,
			PdfAction clickAction, boolean isOpen) {
		this.setClickAction(new PdfActionList());
		if (clickAction != null)
			this.getClickAction().add(clickAction);
		setText(text);
		setStyle(style);
		setColor(color);
		setIsOpen(isOpen);
		this.setChildren(new PdfBookmarkList());
	}

	public final String getText() {
		return text;
	}

	public final void setText(String value) {
		this.text = value;
	}

	public final EnumSet<FontStyle> getStyle() {
		return style;
	}

	/**
	 * Copies into a new set, so later changes to the caller's set do not reach this bookmark. A
	 * null value throws NullPointerException from addAll.
	 */
	public final void setStyle(EnumSet<FontStyle> value) {
		this.style = EnumSet.noneOf(FontStyle.class);
		style.addAll(value);
	}

	public final Color getColor() {
		return color;
	}

	public final void setColor(Color value) {
		this.color = value;
	}

	public final boolean getIsOpen() {
		return isOpen;
	}

	public final void setIsOpen(boolean value) {
		isOpen = value;
	}

	public final PdfActionList getClickAction() {
		return clickAction;
	}

	private final void setClickAction(PdfActionList value) {
		clickAction = value;
	}

	public final PdfBookmarkList getChildren() {
		return children;
	}

	private final void setChildren(PdfBookmarkList value) {
		children = value;
	}

	@AtalaInternal
	public static EnumSet<FontStyle> fromOutlineFlags(int f) {
		EnumSet<FontStyle> ret = EnumSet.noneOf(FontStyle.class);
		if ((f & 0x0001) != 0)
			ret.add(FontStyle.ITALIC);
		if ((f & 0x0002) != 0)
			ret.add(FontStyle.BOLD);
		return ret;
	}

	@AtalaInternal
	public static int toOutlineFlags(EnumSet<FontStyle> style) {
		int outlineFlags = 0;

		if (style.contains(FontStyle.BOLD))
			outlineFlags |= 0x0002;
		if (style.contains(FontStyle.ITALIC))
			outlineFlags |= 0x0001;

		return outlineFlags;
	}

	@AtalaInternal
	public static PdfBookmark fromMLPdfOutlineItem(MidLevelDocument parentDoc,
			MidLevelOutlineItem item) {
		if (item == null)
			return null;
		PdfBookmark ret = new PdfBookmark();
		if (item.getTitle() != null)
			ret.setText(item.getTitle());
		ret.setStyle(fromOutlineFlags(item.getF()));
		ret.setColor(item.getC());
		ret.setIsOpen(item.getCount() > 0);
		PdfActionList actions = PdfActionList.fromMLPdfOutlineItem(parentDoc,
				item);
		if (actions != null)
			ret.getClickAction().addAll(actions);
		MidLevelOutlineItem child = item.getFirst();
		while (child != null) {
			PdfBookmark bkmk = fromMLPdfOutlineItem(parentDoc, child);
			if (bkmk != null)
				ret.getChildren().add(bkmk);
			// The walk stops at the parent's Last item even if Next links continue past it. It
			// also stops when Next is null.
			if (child == item.getLast())
				break;
			child = child.getNext();
		}
		return ret;
	}

	@AtalaInternal
	public MidLevelOutlineItem toMLPdfOutlineItem(PdfDocument doc, MidLevelOutline parentOutline, PdfDocumentWriter wtr) {

		MidLevelOutlineItem mlOutlineItem = new MidLevelOutlineItem();
		MidLevelOutlineItem mlFirst = null;
		MidLevelOutlineItem mlLast = null;

		MidLevelOutlineItem mlPrev = null;

		mlOutlineItem.setTitle(getText());
		mlOutlineItem.setParent(parentOutline);
		mlOutlineItem.setA(getClickAction().toMLPdfAction(doc, wtr));
		mlOutlineItem.setC(getColor());
		mlOutlineItem.setF(toOutlineFlags(getStyle()));

		for (int i = 0; i < getChildren().size(); i++) {
			PdfBookmark bkmk = getChildren().get(i);

			// A null child bookmark, or a child that converts to null, aborts the conversion with
			// PdfException.
			if (bkmk == null)
				throw new PdfException(strings[0]);

			MidLevelOutlineItem child = bkmk.toMLPdfOutlineItem(doc,
					mlOutlineItem, wtr);
			if (child == null)
				throw new PdfException(strings[1]);
			// First and Last are picked by index. With a single child both refer to the same item,
			// and with no children both stay null.
			if (i == 0)
				mlFirst = child;
			if (i == (getChildren().size() - 1))
				mlLast = child;

			// The first child only seeds mlPrev. Each later child is linked both ways to the one
			// before it.
			if (mlPrev != null) {
				child.setPrev(mlPrev);
				mlPrev.setNext(child);
				mlPrev = child;
			}// if
			else {
				mlPrev = child;
			}// else
		}// for
		mlOutlineItem.setFirst(mlFirst);
		mlOutlineItem.setLast(mlLast);
		// Count is computed only after First/Last are set. It is negated for a closed bookmark, so
		// a count that comes out as 3 is stored as -3.
		mlOutlineItem.calculateCount();
		if (!getIsOpen())
			mlOutlineItem.setCount(-mlOutlineItem.getCount());
		return mlOutlineItem;
	}

	/**
	 * Reuses doc when it is already a DocumentRepairContext and otherwise wraps it in a
	 * GenericRepairContext.
	 */
	public RepairContext makeRepairContext(Object doc) {
		if (doc instanceof DocumentRepairContext)
			return (DocumentRepairContext) doc;
		return new GenericRepairContext(doc);
	}

	/**
	 * The bookmark checks nothing itself; problems come only from its click actions, in a context
	 * the action list builds.
	 */
	public void validate(ProblemList problems, RepairContext doc) {
		RepairContext outerDoc = getClickAction().makeRepairContext(
				doc);
		getClickAction().validate(problems, outerDoc);
	}
	
	private static final String[] strings;
	
	static
	{
		String temp;
		
		String[] strs = new String[2];
		{
			temp = "";
			strs[0] = decode(temp);
			
			temp = "";
			strs[1] = decode(temp);
		}
		strings = strs;
	}

	/**
	 * Reverses the XOR masking applied to the entries of the string table.
	 */
	private static String decode(String value) {
		// Each character is XORed with one of five masks picked by its position modulo 5. Applying
		// the same masks again restores the input, and the result is interned.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 12;
				break;
			case 2:
				mask = 110;
				break;
			case 3:
				mask = 84;
				break;
			default:
				mask = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
