package org.jpedal.objects;

/**
 * crop box of each page in whole points (pages numbered from 1)
 */
public class PageBoxes {

    private final PageData pageData;

    public PageBoxes(final PageData pageData) {
        this.pageData = pageData;
    }

    public int getBoxX(final int page) { return (int) pageData.getCropBoxX(page); }

    public int getBoxY(final int page) { return (int) pageData.getCropBoxY(page); }

    public int getBoxWidth(final int page) { return (int) pageData.getCropBoxWidth(page); }

    public int getBoxHeight(final int page) { return (int) pageData.getCropBoxHeight(page); }
}
