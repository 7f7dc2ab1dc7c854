package org.jpedal.objects;

/**
 * crop box of each page in whole points (pages numbered from 1)
 */
public class PageBoxes {

    private final PageData pageData;

    public PageBoxes(final PageData pageData) {
        this.pageData = pageData;
    }

    /**
     * Casting truncates toward zero, so a crop box x of 12.7 gives 12 and one of -3.5 gives -3.
     */
    public int getBoxX(final int page) { return (int) pageData.getCropBoxX(page); }

    public int getBoxY(final int page) { return (int) pageData.getCropBoxY(page); }

    public int getBoxWidth(final int page) { return (int) pageData.getCropBoxWidth(page); }

    public int getBoxHeight(final int page) { return (int) pageData.getCropBoxHeight(page); }

    /** the same values under the names the form renderer reads, and the page's rotation */
    public int leftOf(final int page) { return getBoxX(page); }

    public int bottomOf(final int page) { return getBoxY(page); }

    public int widthOf(final int page) { return getBoxWidth(page); }

    public int heightOf(final int page) { return getBoxHeight(page); }

    /**
     * Adds the already truncated values, so x 10.6 with width 20.6 gives 30, not 31.
     */
    public int rightOf(final int page) { return getBoxX(page) + getBoxWidth(page); }

    public int topOf(final int page) { return getBoxY(page) + getBoxHeight(page); }

    public int rotationOf(final int page) { return pageData.getRotation(page); }
}
