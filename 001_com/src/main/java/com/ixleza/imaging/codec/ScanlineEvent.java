package com.ixleza.imaging.codec;

import java.util.EventObject;

/** One row of pixel data on its way between a codec and an image. */
public class ScanlineEvent extends EventObject {
    private final int row;
    private final byte[] scanline;

    public ScanlineEvent(Object source, int row, byte[] scanline) {
        super(source);
        this.row = row;
        this.scanline = scanline;
    }

    /** The image row, counted from the top. */
    public int getRow() {
        return row;
    }

    /**
     * Returns the array itself, so listeners read or fill the row in place.
     */
    public byte[] getScanline() {
        return scanline;
    }
}
