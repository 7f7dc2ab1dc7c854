/*
 * Positions each form field's JavaFX Region on an overlay pane supplied through setPane.
 * placeRegion and applyRegion lead to layoutRegion, which gets the field's position and size from
 * computeBounds, adds per-page offsets and layout-mode centring, then translates the region and
 * flips it vertically. updateViewport records the zoom and view origin and re-adds every field
 * node to the overlay. Changes to the overlay's children are made directly on the JavaFX
 * application thread and are otherwise posted with Platform.runLater through small runnables,
 * which use the static accessors at the end.
 */
package org.jpedal.objects.acroforms.javafx;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.transform.Transform;

import org.jpedal.objects.acroforms.AcroFormRenderer;
import org.jpedal.objects.raw.FormField;

/**
 * JavaFX form renderer which places the field regions on an overlay pane.
 */
public class JavaFxFormRenderer extends AcroFormRenderer
{
    /**
     * Stays null until setPane is called; while it is null, clearOverlay and updateViewport do
     * nothing.
     */
    private Pane overlayPane;

    @Override
    protected void clearOverlay()
    {
        if (overlayPane != null) {
            if (Platform.isFxApplicationThread())
                overlayPane.getChildren().clear();
            else
                Platform.runLater(new ClearRunnable(this));
        }
    }

    @Override
    public void setPane(final Object pane)
    {
        overlayPane = (Pane) pane;
    }

    // sets the region's id from the field name and export value, then lays it out
    @Override
    public void applyRegion(final FormField field, final Object nodeAsObject)
    {
        final Region node = (Region) nodeAsObject;

        // Only fields with a value under this key get an id. For example, name 'a' with export
        // value 'b' gives 'a', then the separator, then 'b)'; a null or empty export value leaves
        // just the name.
        String identifier = field.getValue(36);
        if (identifier != null) {
            final String value = field.getExportValue();

            if (value != null && !value.isEmpty())
                identifier += idSeparator + value + ')';

            node.setId(identifier);
        }

        // Lays the region out at once on the calling thread, unlike placeRegion, which defers to
        // the FX thread when called from another thread.
        layoutRegion(field, rotation, node, true, pageNumber, false);
    }

    @Override
    public void updateViewport(final float scaling, final int x, final int y)
    {
        if (pageList == null || overlayPane == null || firstPage == 0) {
            return;
        }

        viewX = x;
        zoom = scaling;
        viewY = y;
        dirty = false;

        // The loop bound uses the inherited pageCount. The local of the same name declared inside
        // the body shadows it only there and holds the number of fields on page p.
        for (int p = firstPage; p < pageCount; ++p) {
            final int pageCount = regionsByPage[p] == null ? 0 : regionsByPage[p].size();

            for (int j = 0; j < pageCount; ++j) {
                // Fields are taken last first, and removing then adding moves each node to the end
                // of the children, which is drawn on top. For fields A, B, C the children end as
                // C, B, A, so the first field ends up topmost.
                final FormField field = regionsByPage[p].get(pageCount - 1 - j);
                field.setZoom(scaling);
                final Region node = (Region) field.getNode();

                if (Platform.isFxApplicationThread()) {
                    if (node != null) {
                        overlayPane.getChildren().remove(node);
                        overlayPane.getChildren().add(node);
                    }
                } else {
                    Platform.runLater(new RemoveRegionRunnable(this, node));
                }
            }
        }
    }

    @Override
    protected void placeRegion(final FormField field, final Object node)
    {
        if (Platform.isFxApplicationThread()) {
            layoutRegion(field, rotation, (Region) node, true, pageNumber, false);
        } else {
            Platform.runLater(new PlaceRegionRunnable(this, field, node));
        }
    }

    private void layoutRegion(final FormField field, final int totalRotation,
                              final Region region, final boolean viewportCall,
                              final int pageIndex, final boolean synchronizationCall)
    {
        // Fixed at 1, so computeBounds returns unscaled page units unless the DPI path is forced.
        final float formZoom = 1;

        if (region != null) {
            // A field whose page index is -1 is left unplaced.
            if (field.getPageIndex() == -1) return;

            final int currentPage = field.getPageIndex();

            if (visibilityRules != null) {
                final String fieldName = field.getName();

                // A region's visibility changes only when a rule exists for its name; other
                // regions keep their current visibility.
                if (fieldName != null && visibilityRules.hasRule(fieldName))
                    region.setVisible(visibilityRules.isVisible(fieldName));
            }

            // Synchronisation calls skip the DPI scaling whatever the field's value.
            final boolean forceDpi =
                    field.getIntValue(1147962727) == 1061176672 && !synchronizationCall;
            final int[] coords = computeBounds(field, formZoom, totalRotation, viewportCall, forceDpi);

            // add the per-page offsets
            if (offsetX != null) {
                coords[0] += offsetX[currentPage];
                coords[1] += offsetY[currentPage];
            }

            // the target width/height: swap for pages with a rotation of 90/270 degrees.
            final int targetWidth;
            final int targetHeight;

            if (rotationToUse(totalRotation, currentPage) % 180 == 90) {
                targetWidth = pageBoxes.heightOf(currentPage);
                targetHeight = pageBoxes.widthOf(currentPage);
            } else {
                targetWidth = pageBoxes.widthOf(currentPage);
                targetHeight = pageBoxes.heightOf(currentPage);
            }

            int targetX = 0;

            // In layout mode 2, the region is shifted right by half the difference between the
            // held height and the target width; for example, 800 and 600 give 100.
            if (layoutMode == 2) {
                final double sumH;

                if (totalRotation == 0 || totalRotation == 180) {
                    sumH = (uprightHeight - targetWidth) / 2;
                } else {
                    sumH = (rotatedHeight - targetWidth) / 2;
                }

                targetX = (int) (targetX + sumH * formZoom);
            }

            final int adjustedX = originX + targetX;
            final int adjustedY = originY;

            region.setPrefWidth(coords[2]);
            region.setPrefHeight(coords[3]);

            region.setTranslateX(adjustedX + coords[0]);
            // Y is measured down from the target height, and the flip below then mirrors the
            // region vertically.
            region.setTranslateY(targetHeight - (adjustedY + coords[1]));

            // Cleared first so that repeated layouts don't stack transforms, since a second flip
            // would cancel the first.
            region.getTransforms().clear();
            region.getTransforms().add(Transform.affine(1, 0, 0, -1, 0, 0));
        }
    }

    /**
     * Placed between the field name and the export value in the ids built by applyRegion; set once
     * at class load.
     */
    private static final String idSeparator = decode("");

    // each character is xor-ed with a five-step repeating key
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {
            final int key;

            switch (pos % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 91;
                    break;
            }

            chars[pos] = (char) (chars[pos] ^ key);
        }

        return new String(chars).intern();
    }

    // computes the field's position and size for the given rotation
    private int[] computeBounds(final FormField field, final float formZoom, final int totalRotation,
                                final boolean viewportCall, final boolean forceDPI)
    {
        final Rectangle box = field.getBounds();
        final int currentPage = field.getPageIndex();

        // The box as x1, y1, x2, y2, with the second corner found by adding the width and height.
        final float[] points =
                new float[]{box.x, box.y,
                        box.width + box.x,
                        box.height + box.y};

        final int rotationToUse = rotationToUse(totalRotation, currentPage);

        final int x = pageBoxes.leftOf(currentPage);
        final int y = pageBoxes.bottomOf(currentPage);

        final int cropH_y = pageBoxes.topOf(currentPage);
        final int cropW = pageBoxes.rightOf(currentPage);

        final int h = cropH_y - cropW;

        float w = 0, ww = 0, h2 = 0, h3 = 0;

        // A rotation other than 0, 90, 180 or 270 matches no case and leaves every value 0, so the
        // result is {0, 0, 0, 0}.
        switch (rotationToUse) {
            // Example at 0 degrees: a box at x 50, y 100, sized 200 by 30, on a page with top 842
            // and inset 0, gives y 842 - 130 = 712, width 200 and height 30. Its x is 50, less the
            // page's left edge for viewport calls.
            case 0:
                w = points[0];
                if (viewportCall)
                    w -= x;

                h3 = cropH_y - points[3] - pageInsetY[currentPage];

                ww = points[2] - points[0];
                h2 = points[3] - points[1];
                break;

            case 90:
                // Quarter turns swap the box's width and height.
                w = points[1] - y;
                h3 = points[0] - x;

                ww = points[3] - points[1];
                h2 = points[2] - points[0];
                break;

            case 180:
                ww = points[2] - points[0];
                h2 = points[3] - points[1];

                h3 = points[1] - y;
                w = cropH_y - points[2] - h;
                break;

            case 270:
                ww = points[3] - points[1];
                h2 = points[2] - points[0];

                w = cropH_y - points[3] - pageInsetY[currentPage];
                h3 = cropH_y - points[2] - h;
                break;
        }

        final int x1 = (int) (w * formZoom);    // x pos
        final int y1 = (int) (h3 * formZoom);   // y pos
        final int x2, y2;

        // scale by the form zoom, or by the screen resolution
        if (!forceDPI) {
            x2 = (int) (ww * formZoom);
            y2 = (int) (h2 * formZoom);
        } else {
            x2 = (int) (ww * dpi / 72);
            y2 = (int) (h2 * dpi / 72);
        }

        return new int[]{x1, y1, x2, y2};
    }

    // in layout modes 0 and 1 the rotation given is the whole turn, otherwise it turns the page's own
    private int rotationToUse(final int totalRotation, final int page)
    {
        if (layoutMode == 1 || layoutMode == 0) {
            return totalRotation;
        }
        // For example, a total of 270 on a page turned 180 gives 450 % 360 = 90.
        return (totalRotation + pageBoxes.rotationOf(page)) % 360;
    }

    /**
     * Package-level accessors for the runnables that carry work onto the FX thread.
     */
    static Pane overlayPaneOf(final JavaFxFormRenderer renderer)
    {
        return renderer.overlayPane;
    }

    static int rotationOf(final JavaFxFormRenderer renderer)
    {
        return renderer.rotation;
    }

    static int pageNumberOf(final JavaFxFormRenderer renderer)
    {
        return renderer.pageNumber;
    }

    static void layoutRegionOf(final JavaFxFormRenderer renderer, final FormField field, final int totalRotation,
                               final Region region, final boolean viewportCall,
                               final int pageIndex, final boolean synchronizationCall)
    {
        renderer.layoutRegion(field, totalRotation, region, viewportCall, pageIndex, synchronizationCall);
    }
}
