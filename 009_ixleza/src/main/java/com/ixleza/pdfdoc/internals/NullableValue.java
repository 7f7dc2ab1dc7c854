package com.ixleza.pdfdoc.internals;

/** A value that may be absent (null), held in a box so that "no value" can be passed on. */
public class NullableValue<T> {
    /**
     * A box holding null means "no value", as opposed to having no box at all.
     */
    private final T value;

    public NullableValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
