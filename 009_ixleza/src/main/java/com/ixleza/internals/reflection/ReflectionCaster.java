package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * A cast that gives null instead of throwing when the value is not of the type.
 */
@AtalaInternal
public final class ReflectionCaster {
    private ReflectionCaster() {
    }

    public static <T> T as(Object value, Class<T> type) {
        // A null value gives null, since isInstance(null) is false.
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
