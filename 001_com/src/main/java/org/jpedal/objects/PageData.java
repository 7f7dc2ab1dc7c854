package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * media box, crop box and rotation of each page (pages numbered from 1)
 */
public class PageData {

    private final float[][] mediaBoxes, cropBoxes;
    private final int[] rotations;

    public PageData(final PDDocument doc) {
        final int count = doc.getNumberOfPages();
        // Sized count + 1 so page numbers index the arrays directly; slot 0 stays null.
        mediaBoxes = new float[count + 1][];
        cropBoxes = new float[count + 1][];
        rotations = new int[count + 1];
        for (int page = 1; page <= count; page++) {
            final PDPage p = doc.getPage(page - 1);
            mediaBoxes[page] = box(p.getMediaBox());
            cropBoxes[page] = box(p.getCropBox());
            // Brings any rotation, negative ones included, into 0 to 359: -90 gives 270 and 450
            // gives 90.
            rotations[page] = ((p.getRotation() % 360) + 360) % 360;
        }
    }

    /**
     * Kept as x, y, width, height; the getters below read these four slots by position.
     */
    private static float[] box(final PDRectangle r) {
        return new float[]{r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight()};
    }

    public float getMediaBoxX(final int page) { return mediaBoxes[page][0]; }

    public float getMediaBoxY(final int page) { return mediaBoxes[page][1]; }

    public float getMediaBoxWidth(final int page) { return mediaBoxes[page][2]; }

    public float getMediaBoxHeight(final int page) { return mediaBoxes[page][3]; }

    public float getCropBoxX(final int page) { return cropBoxes[page][0]; }

    public float getCropBoxY(final int page) { return cropBoxes[page][1]; }

    public float getCropBoxWidth(final int page) { return cropBoxes[page][2]; }

    public float getCropBoxHeight(final int page) { return cropBoxes[page][3]; }

    /** visible width of the page, unrotated */
    public float getWidth(final int page) { return cropBoxes[page][2]; }

    /** visible height of the page, unrotated */
    public float getHeight(final int page) { return cropBoxes[page][3]; }

    public int getRotation(final int page) { return rotations[page]; }

    /** where a box, in page units from the top left of the unturned crop box, is on the page as turned by its rotation */
    public java.awt.Rectangle turn(final int page, final java.awt.Rectangle box) {
        // Uses the rounded crop box size. At 90 and 270 the box's width and height swap. For a 600
        // by 800 page at 90, box (10, 20, 30, 40) becomes (800 - 20 - 40 = 740, 10, 40, 30).
        final int w = Math.round(cropBoxes[page][2]), h = Math.round(cropBoxes[page][3]);
        switch (rotations[page]) {
            case 90:
                return new java.awt.Rectangle(h - box.y - box.height, box.x, box.height, box.width);
            case 180:
                return new java.awt.Rectangle(w - box.x - box.width, h - box.y - box.height, box.width, box.height);
            case 270:
                return new java.awt.Rectangle(box.y, w - box.x - box.width, box.height, box.width);
            default:
                // Any rotation other than 90, 180 or 270 gives back the same box object, not a
                // copy.
                return box;
        }
    }

    /** true while the page data is being filled; it is read whole when the file opens */
    public boolean isLocked() { return false; }
}
