package com.ixleza.validation;

import java.util.EventObject;

/**
 * Tells that a problem was encountered (and accepted for repair) while validating.
 */
public class ProblemEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final BaseProblem problem;

    public ProblemEvent(Object source, BaseProblem problem) {
        // EventObject throws IllegalArgumentException for a null source. The problem itself is not
        // checked.
        super(source);
        this.problem = problem;
    }

    public BaseProblem getProblem() {
        return problem;
    }
}
