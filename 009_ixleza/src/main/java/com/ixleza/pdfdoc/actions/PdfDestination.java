/*
 * Models a jump target inside a PDF, made of a page reference, a fit mode and edge coordinates and
 * zoom, and converts it to and from the lower-level explicit destination type. Static factories
 * set the fit mode and only the coordinates that mode uses. The matching action factories also
 * attach an indexed page reference and wrap the result in a go-to-view action. Converting out
 * checks the page and, for rectangle fits, all four edges, then copies every field through the
 * caller's resolver. Converting in resolves named destinations first, rebuilds through the same
 * factories, and sets a page index, using 0 as the fallback.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PageReferenceResolver;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.PdfPageReference;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfExplicitDestination;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PdfDestination {
	/**
	 * Null until setPage is called, and the plain factories leave it unset, so their results fail
	 * toMLPdfDestination until a page is assigned.
	 */
	private PdfPageReference page;

	private PdfPageFitMode pageFitMode = PdfPageFitMode.POINT_ZOOM;


	/**
	 * Top, left and zoom start at 0 while bottom and right start null; every one of them, null or
	 * not, is handed on by toMLPdfDestination.
	 */
	private Double top = new Double(0);
	private Double left = new Double(0);
	private Double bottom;
	private Double right;
	private Double zoom = new Double(0);
	
	
	/**
	 * Message fragments used by requireField and validate, filled once when the class loads.
	 */
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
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
					key = 55;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 98;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	
	/**
	 * The point's Y becomes top and its X becomes left; for example, point (72, 700) with zoom 1.5
	 * gives top 700, left 72 and zoom 1.5, and the page must still be set before conversion.
	 */
	public static PdfDestination pointZoom(Point2D.Float topLeft, double zoom) {
		PdfDestination obj = new PdfDestination();
		obj.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
		obj.setTop(new Double(topLeft.getY()));
		obj.setLeft(new Double(topLeft.getX()));
		obj.setZoom(new Double(zoom));

		return obj;
	}

	/**
	 * Same as pointZoom, but also pins the destination to pageIndex through an indexed reference
	 * and wraps it as a go-to-view action.
	 */
	public static PdfGoToViewAction pointZoomAction(int pageIndex, Point2D.Float topLeft, double zoom) {
		PdfDestination dest = pointZoom(topLeft, zoom);
		dest.setPage(new PdfIndexedPageReference(pageIndex));

		return new PdfGoToViewAction(dest);
	}

	public static PdfDestination fitPage() {
		PdfDestination obj = new PdfDestination();
		obj.setPageFitMode(PdfPageFitMode.FIT_PAGE);

		return obj;
	}

	public static PdfGoToViewAction fitPageAction(int pageIndex) {
		PdfDestination dest = fitPage();
		dest.setPage(new PdfIndexedPageReference(pageIndex));

		return new PdfGoToViewAction(dest);
	}

	/**
	 * Only top is set, and left keeps its default 0; a null Top is accepted and later passed on as
	 * null.
	 */
	public static PdfDestination fitWidth(Double Top) {
		PdfDestination obj = new PdfDestination();
		obj.setPageFitMode(PdfPageFitMode.FIT_WIDTH);
		obj.setTop(Top);

		return obj;
	}

	public static PdfGoToViewAction fitWidthAction(int pageIndex, Double Top) {
		PdfDestination dest = fitWidth(Top);
		dest.setPage(new PdfIndexedPageReference(pageIndex));

		return new PdfGoToViewAction(dest);

	}

	public static PdfDestination fitHeight(Double Left) {
		PdfDestination obj = new PdfDestination();
		obj.setPageFitMode(PdfPageFitMode.FIT_HEIGHT);
		obj.setLeft(Left);

		return obj;
	}

	public static PdfGoToViewAction fitHeightAction(int pageIndex, Double Left) {
		PdfDestination dest = fitHeight(Left);
		dest.setPage(new PdfIndexedPageReference(pageIndex));

		return new PdfGoToViewAction(dest);
	}

	/**
	 * The rectangle's minimum Y becomes top and its maximum Y becomes bottom; for example, x 10, y
	 * 20, width 100, height 50 gives left 10, top 20, right 110, bottom 70.
	 */
	public static PdfDestination fitRectangle(Rectangle2D.Float rect) {
		PdfDestination obj = new PdfDestination();
		obj.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
		obj.setTop(new Double(rect.getMinY()));
		obj.setLeft(new Double(rect.getMinX()));
		obj.setBottom(new Double(rect.getMaxY()));
		obj.setRight(new Double(rect.getMaxX()));

		return obj;
	}

	public static PdfGoToViewAction fitRectangleAction(int pageIndex, Rectangle2D.Float rect) {
		PdfDestination dest = fitRectangle(rect);
		dest.setPage(new PdfIndexedPageReference(pageIndex));

		return new PdfGoToViewAction(dest);
	}

	public static PdfDestination fitBounds() {
		PdfDestination obj = new PdfDestination();
		obj.setPageFitMode(PdfPageFitMode.FIT_BOUNDS);

		return obj;
	}

	public static PdfGoToViewAction fitBoundsAction(int pageIndex) {
		PdfDestination dest = fitBounds();
		dest.setPage(new PdfIndexedPageReference(pageIndex));

		return new PdfGoToViewAction(dest);

	}

	/**
	 * Like fitWidth, it sets only top, leaving left at 0 and bottom and right null.
	 */
	public static PdfDestination fitBoundsWidth(Double Top) {
		PdfDestination obj = new PdfDestination();
		obj.setPageFitMode(PdfPageFitMode.FIT_BOUNDS_WIDTH);
		obj.setTop(Top);

		return obj;
	}

	public static PdfGoToViewAction fitBoundsWidthAction(int pageIndex, Double Top) {
		PdfDestination dest = fitBoundsWidth(Top);
		dest.setPage(new PdfIndexedPageReference(pageIndex));

		return new PdfGoToViewAction(dest);

	}

	
	public final PdfPageReference getPage() {
		return page;
	}

	public final void setPage(PdfPageReference value) {
		page = value;
	}

	public final PdfPageFitMode getPageFitMode() {
		return pageFitMode;
	}

	public final void setPageFitMode(PdfPageFitMode value) {
		pageFitMode = value;
	}

	public final Double getTop() {
		return top;
	}

	public final void setTop(Double value) {
		top = value;
	}

	public final Double getLeft() {
		return left;
	}

	public final void setLeft(Double value) {
		left = value;
	}

	public final Double getBottom() {
		return bottom;
	}

	public final void setBottom(Double value) {
		bottom = value;
	}

	public final Double getRight() {
		return right;
	}

	public final void setRight(Double value) {
		right = value;
	}

	public final Double getZoom() {
		return zoom;
	}

	public final void setZoom(Double value) {
		zoom = value;
	}

	/**
	 * Throws PdfException only when value is null, building the message from fixed fragments, the
	 * current fit mode and the given field label.
	 */
	private void requireField(String field, Object value) {
		if (value == null) {
			throw new PdfException(strings[5] + getPageFitMode().toString() + strings[6] + field + strings[7]);
		}
	}

	/**
	 * A missing page always fails. The four edges are checked only for rectangle fits, because
	 * other modes leave bottom or right null on purpose.
	 */
	private void validate() {
		if (getPage() == null) {
			requireField(strings[4], getPage());
		}

		if (getPageFitMode() == PdfPageFitMode.FIT_RECTANGLE) {
			requireField(strings[1], getTop());
			requireField(strings[3], getLeft());
			requireField(strings[2], getRight());
			requireField(strings[0], getBottom());
		}
	}

	/**
	 * Validates first, so an invalid destination throws before anything is built; the caller's
	 * resolver turns the page reference into the lower-level page object.
	 */
	@AtalaInternal public PdfExplicitDestination toMLPdfDestination(PageReferenceResolver helper) {
		validate();
		PdfExplicitDestination mlexdest = new PdfExplicitDestination();
		mlexdest.setPage(helper.get(getPage()));
		mlexdest.setFitMode(getPageFitMode().toMLFitMode());
		mlexdest.setTop(new com.ixleza.pdfdoc.internals.NullableValue<>(getTop()));
		mlexdest.setLeft(new com.ixleza.pdfdoc.internals.NullableValue<>(getLeft()));
		mlexdest.setBottom(new com.ixleza.pdfdoc.internals.NullableValue<>(getBottom()));
		mlexdest.setRight(new com.ixleza.pdfdoc.internals.NullableValue<>(getRight()));
		mlexdest.setZoom(new com.ixleza.pdfdoc.internals.NullableValue<>(getZoom()));

		return mlexdest;
	}

    /**
     * Named destinations are first replaced by the explicit destination they name in the catalog.
     * If no such destination is found, or the fit mode matches no case, null is returned.
     */
    @AtalaInternal public static PdfDestination fromMLPdfDestination(MidLevelDocument doc, PdfExplicitDestination dest) {
    	if (dest.getDestName() != null) {
    		dest = dest.flattenNamedDestination(doc.getCatalog());
			if (dest == null) {
				return null;
			}
    	}
    	PdfDestination returnDest = null;
    	switch (dest.getFitMode()) {
	      case FIT_BOUNDS:
	      returnDest = PdfDestination.fitBounds();
	      break;
	    case FIT_BOUNDS_HEIGHT:
	      returnDest = PdfDestination.fitBoundsWidth(dest.getTop().get());
	      break;
	    case FIT_HEIGHT:
	      returnDest = PdfDestination.fitHeight(dest.getLeft().get());
	      break;
	    case FIT_PAGE:
	      returnDest = PdfDestination.fitPage();
	      break;
	    // Built by hand rather than through fitRectangle, because the edges arrive as four
	    // separate values instead of a rectangle.
	    case FIT_RECTANGLE:
	      returnDest = new PdfDestination();
	      returnDest.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
	      returnDest.setTop(dest.getTop().get());
	      returnDest.setLeft(dest.getLeft().get());
	      returnDest.setBottom(dest.getBottom().get());
	      returnDest.setRight(dest.getRight().get());
	      break;
	    case FIT_WIDTH:
	      returnDest = PdfDestination.fitWidth(dest.getTop().get());
	      break;
	    // The lower-level XYZ mode maps to point-zoom, copying top, left and zoom.
	    case XYZ:
	      returnDest = new PdfDestination();
	      returnDest.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
	      returnDest.setTop(dest.getTop().get());
	      returnDest.setLeft(dest.getLeft().get());
	      returnDest.setZoom(dest.getZoom().get());
	      break;
	    default:
	      break;
	    }

		if (returnDest == null) {
			return null;
		}

		// A page the catalog cannot place yields a negative index, which is clamped to 0, and a
		// destination with no page also points at index 0, so every destination returned here has
		// a page.
		if (dest.getPage() != null) {
			int page = doc.getCatalog().getPageIndexFromProxy(dest.getPage());
			if (page < 0)
				page = 0;
			returnDest.setPage(new PdfIndexedPageReference(page));
		} else
			returnDest.setPage(new PdfIndexedPageReference(0));

		return returnDest;
	}
}
