package org.jpedal.io;

/**
 * maps a page index of a continuous view onto the page data shown there
 */
public interface PageMapper {

    /**
     * Returns Object, so callers cast it to the page data type they expect.
     */
    Object getPage(int index);
}
