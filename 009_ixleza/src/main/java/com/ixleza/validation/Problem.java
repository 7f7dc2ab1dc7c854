package com.ixleza.validation;

/**
 * A problem of a source object, repaired in a context of type C.
 */
public class Problem<S, C> extends BaseProblem {
    /**
     * Only the source is stored. C appears only in the type, where it matches the context of
     * ReparationMechanism.
     */
    private final S source;

    public Problem(String name, Object consequences, S source) {
        super(name, consequences);
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
