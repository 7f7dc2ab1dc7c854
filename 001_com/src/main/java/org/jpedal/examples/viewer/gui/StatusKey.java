package org.jpedal.examples.viewer.gui;

/**
 * the fields of the status bar
 */
public enum StatusKey {
    /** the page number field */
    PAGECOUNTER2
}
