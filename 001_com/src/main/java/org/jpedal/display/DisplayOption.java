package org.jpedal.display;

/**
 * switches of the page display: the cover shown alone in facing modes, the page-turn animation
 */
public enum DisplayOption {
    /**
     * DisplaySettings begins with an empty EnumSet, so every option starts off
     */
    SEPARATE_COVER, TURNOVER_ON
}
