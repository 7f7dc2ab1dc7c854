package org.jpedal.display;

/**
 * display settings shared by all viewers
 */
public class DisplayFlags {

    /** show a hand cursor over links */
    public static boolean useHandCursor = true;
}
