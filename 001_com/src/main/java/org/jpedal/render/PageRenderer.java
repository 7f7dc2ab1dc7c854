package org.jpedal.render;

/**
 * draws a decoded page
 */
public interface PageRenderer {
}
