package com.ixleza.barcoding.reading;

/**
 * Options for reading Code 39 barcodes.
 */
public enum Code39Options {
}
