package com.ixleza.validation;

/**
 * A problem found while validating an object: its name and what leaving it would mean.
 */
public class BaseProblem {
    private final String name;
    /**
     * Kept as an untyped Object. The constructor does not check it, so it may be null.
     */
    private final Object consequences;

    public BaseProblem(String name, Object consequences) {
        this.name = name;
        this.consequences = consequences;
    }

    public String getName() {
        return name;
    }

    public Object getConsequences() {
        return consequences;
    }
}
