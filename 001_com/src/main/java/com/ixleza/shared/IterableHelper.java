/*
 * Wraps Iterables so that filtering and mapping run lazily. Each call to iterator() on the result
 * starts a new sequential stream over the source. Results therefore follow later changes to the
 * source and can be iterated more than once.
 */
package com.ixleza.shared;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

/** Lazy sequences over Iterables. */
public final class IterableHelper {
    private IterableHelper() {
    }

    public static <T> Iterable<T> empty() {
        return Collections.emptyList();
    }

    public static <T> Iterable<T> single(T item) {
        return Collections.singletonList(item);
    }

    public static <T> Iterable<T> filteredSequence(Iterable<T> sequence, Predicate<? super T> filter) {
        return () -> StreamSupport.stream(sequence.spliterator(), false).filter(filter).iterator();
    }

    public static <S, T> Iterable<T> convert(Function<? super S, ? extends T> converter, Iterable<S> sequence) {
        // The converter comes first here, unlike the predicate in filteredSequence.
        return () -> StreamSupport.stream(sequence.spliterator(), false).<T>map(converter).iterator();
    }
}
