package com.ixleza.barcoding.reading;

/**
 * The barcode symbologies a read can look for.
 */
public enum Symbologies {
}
