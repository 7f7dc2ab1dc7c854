package org.jpedal.objects.acroforms;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.jpedal.objects.PageBoxes;
import org.jpedal.objects.PageData;
import org.jpedal.objects.raw.FormField;

/**
 * holds the form fields of each page and the view they are laid out in; subclasses place them on a pane
 */
public abstract class AcroFormRenderer implements FormRenderer {

    /** which fields are shown, by name */
    protected interface VisibilityRules {
        boolean hasRule(String fieldName);

        boolean isVisible(String fieldName);
    }

    /** the open document, null if none */
    protected Object pageList;

    /** pages firstPage to pageCount - 1 are shown (firstPage 0: nothing shown) */
    protected int firstPage, pageCount;

    protected int viewX, viewY, rotation, pageNumber, layoutMode, originX, originY, dpi = 72;
    protected float zoom = 1;
    protected boolean dirty;

    /** the widgets and annotations of each page, from 1 */
    protected List<FormField>[] regionsByPage;
    protected VisibilityRules visibilityRules;

    /** where each page starts on the pane, and the gap above it */
    protected int[] offsetX, offsetY;
    protected float[] pageInsetY;
    protected float uprightHeight, rotatedHeight;
    protected PageBoxes pageBoxes;

    protected abstract void clearOverlay();

    public abstract void applyRegion(FormField field, Object node);

    protected abstract void placeRegion(FormField field, Object node);

    /** reads the widgets and annotations (popups aside) of each page of the document */
    @SuppressWarnings("unchecked")
    public void openFile(final PDDocument document, final PageData pageData) throws java.io.IOException {
        // Set first, because displayPage takes a null pageList to mean no document and shows
        // nothing.
        pageList = document;
        final int count = document.getNumberOfPages();
        // Sized count + 1 so pages index from 1; slot 0 stays null.
        regionsByPage = new List[count + 1];
        offsetX = new int[count + 1];
        offsetY = new int[count + 1];
        pageInsetY = new float[count + 1];
        pageBoxes = new PageBoxes(pageData);
        for (int page = 1; page <= count; page++) {
            regionsByPage[page] = new ArrayList<>();
            for (final PDAnnotation annotation : document.getPage(page - 1).getAnnotations()) {
                // Only popups are left out; every other annotation, widgets included, becomes a
                // FormField.
                if (!COSName.POPUP.getName().equals(annotation.getSubtype())) {
                    regionsByPage[page].add(new FormField(annotation.getCOSObject(), page));
                }
            }
            // Keeps the tallest crop box of all pages, and in rotatedHeight the widest, which is
            // the height once a page is turned by 90 or 270. Neither is reset here, so they only
            // grow.
            uprightHeight = Math.max(uprightHeight, pageData.getHeight(page));
            rotatedHeight = Math.max(rotatedHeight, pageData.getWidth(page));
        }
        dirty = true;
    }

    /** shows the fields of one page turned by the rotation, each in the node the factory makes */
    public void displayPage(final int page, final int rotation, final java.util.function.Function<FormField, Object> nodes) {
        // Cleared before the range check, so an out-of-range page leaves the overlay empty.
        clearOverlay();
        // Page 0, negative pages and pages past the document show nothing.
        if (pageList == null || page < 1 || page >= regionsByPage.length) {
            return;
        }
        pageNumber = page;
        this.rotation = rotation;
        firstPage = page;
        // Makes the shown range firstPage to pageCount - 1 exactly this one page.
        pageCount = page + 1;
        for (final FormField field : regionsByPage[page]) {
            final Object node = nodes.apply(field);
            // Stored on the field before applyRegion, so the region code can reach the node
            // through getNode.
            field.setNode(node);
            applyRegion(field, node);
        }
        // Lays the fields out again with the current zoom and view position.
        updateViewport(zoom, viewX, viewY);
    }
}
