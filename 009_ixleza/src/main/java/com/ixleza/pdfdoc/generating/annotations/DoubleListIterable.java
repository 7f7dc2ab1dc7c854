package com.ixleza.pdfdoc.generating.annotations;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The values of a double array as an Iterable.
 */
public class DoubleListIterable implements Iterable<Double> {
    private final double[] values;

    public DoubleListIterable(double[] values) {
        this.values = values;
    }

    @Override
    public Iterator<Double> iterator() {
        // Each iteration boxes the current contents of the array, which is held as given, not
        // copied.
        return Arrays.stream(values).iterator();
    }
}
