package org.jpedal.text;

/**
 * the text of a page drawn over its image
 */
public interface TextLayer {
}
