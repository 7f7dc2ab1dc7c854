package org.jpedal.render;

/**
 * what a renderer is drawing
 */
public enum RenderMode {
    /**
     * Drawer always reports NORMAL.
     */
    NORMAL, SMASK
}
