package com.ixleza.barcoding.reading;

/**
 * The directions in which barcodes are read.
 */
public enum Directions {
    /**
     * The only constant, so any non-null Directions is EAST.
     */
    EAST
}
