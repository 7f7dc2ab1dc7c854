package org.jpedal.examples;

/**
 * units page bounds are given in
 */
public enum MeasurementUnit {
    /**
     * a PDF point is 1/72 inch, so 72 POINTS make 1 INCHES
     */
    POINTS, INCHES, MM
}
