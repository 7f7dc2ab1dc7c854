/*
 * Holds one double, fixed at construction; whole numbers are stored as doubles too.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A number of the model. */
@AtalaInternal
public class MlNumber {
    private final double value;

    public MlNumber(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
