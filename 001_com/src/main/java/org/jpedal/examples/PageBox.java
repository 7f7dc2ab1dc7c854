package org.jpedal.examples;

/**
 * page box that bounds are read from
 */
public enum PageBox {
    /**
     * in PDF the crop box is clipped to the media box
     */
    MEDIABOX, CROPBOX
}
