/*
 * finds the places where a search term occurs in an open PDF and keeps them both per page and in
 * one combined list. search reads each page's text through the PDFBox text stripper and keeps,
 * next to every character, the glyph position it came from. It then finds every case-insensitive
 * match, joins the boxes of that match's glyphs into one rectangle, and passes it through the page
 * data's turn before adding it. add files each hit in both lists, so getResultCount counts every
 * hit while getResults gives one page's share.
 */
package org.jpedal.examples.viewer.gui.generic;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.jpedal.PdfDecoder;

/**
 * the hits of a text search over a document, each page with its own list (view style 2); a hit's area is
 * where the text shows on the page as turned
 */
public class SearchResults {

    /**
     * every hit in the order added; the total and the first page are read from here
     */
    private final SearchList all = new SearchList();
    /**
     * the same hits split by page
     */
    private final Map<Integer, SearchList> byPage = new HashMap<>();

    /** finds the term (ignoring case) on every page of the open document */
    public static SearchResults search(final PdfDecoder decoder, final String term) {
        final SearchResults results = new SearchResults();
        // with no term or no open document the result is empty and no page is read
        if (term == null || term.isEmpty() || !decoder.isOpen()) {
            return results;
        }
        // both the term and the page text are lowercased, which makes the match ignore case
        final String wanted = term.toLowerCase();
        try {
            for (int page = 1; page <= decoder.getPageCount(); page++) {
                final StringBuilder text = new StringBuilder();
                final List<TextPosition> owners = new ArrayList<>();
                // writeString keeps text and owners the same length: owners.get(i) is the glyph
                // that gave character i. The space added after each string has a null owner, so a
                // match can run across that gap without adding a box for it
                final PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(final String s, final List<TextPosition> positions) {
                        for (final TextPosition p : positions) {
                            for (int i = 0; i < p.getUnicode().length(); i++) {
                                text.append(p.getUnicode().charAt(i));
                                owners.add(p);
                            }
                        }
                        text.append(' ');
                        owners.add(null);
                    }
                };
                // reading order follows position on the page, and each pass of the stripper covers
                // a single page
                stripper.setSortByPosition(true);
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                stripper.getText(decoder.getDocument());
                final String lower = text.toString().toLowerCase();
                // the next search starts one character on, so overlapping matches count: "aa" in
                // "aaa" gives hits at 0 and 1
                for (int at = lower.indexOf(wanted); at >= 0; at = lower.indexOf(wanted, at + 1)) {
                    Rectangle area = null;
                    for (int i = at; i < at + wanted.length(); i++) {
                        final TextPosition p = owners.get(i);
                        if (p != null) {
                            // the box's top is the glyph's baseline less its height; width and
                            // height are at least 1, so a glyph of zero width still adds area
                            final Rectangle box = new Rectangle(Math.round(p.getXDirAdj()), Math.round(p.getYDirAdj() - p.getHeightDir()),
                                    Math.max(1, Math.round(p.getWidthDirAdj())), Math.max(1, Math.round(p.getHeightDir())));
                            area = area == null ? box : area.union(box);
                        }
                    }
                    // a match made only of separator spaces has no box and is skipped
                    if (area != null) {
                        // the box is in the stripper's direction-adjusted coordinates and goes
                        // through the page data's turn for this page before it is stored as x, y,
                        // width, height
                        area = decoder.getPageData().turn(page, area);
                        results.add(page, new int[]{area.x, area.y, area.width, area.height});
                    }
                }
            }
        } catch (final IOException e) {
            // the pages read so far keep their hits
        }
        return results;
    }

    public void add(final int page, final int[] area) {
        all.addResult(page, area);
        // a page's list is created at its first hit
        byPage.computeIfAbsent(page, p -> new SearchList()).addResult(page, area);
    }

    /** the hits shown for the page */
    public SearchList getResults(final int page) {
        // a page with no hits gets an empty list, which is also stored in byPage
        return byPage.computeIfAbsent(page, p -> new SearchList());
    }

    /** 2: the hits are listed per page */
    public int getViewStyle() {
        return 2;
    }

    public int getResultCount() {
        return all.getResultCount();
    }

    public int getFirstPageWithResults() {
        // -1 when there are no hits; otherwise the first entry of the combined list's result pages
        return all.getResultCount() == 0 ? -1 : (Integer) all.getResultPages().get(0);
    }
}
