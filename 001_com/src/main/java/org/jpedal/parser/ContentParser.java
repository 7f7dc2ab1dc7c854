package org.jpedal.parser;

/**
 * state of the content-stream parse that the image code updates
 */
public class ContentParser {

    /** set when an image had to be converted while decoding */
    public boolean imageChanged;
}
