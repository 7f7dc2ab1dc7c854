package com.ixleza.validation;

import java.util.ArrayList;

/**
 * The problems found by validating objects, in the order found.
 */
public class ProblemList extends ArrayList<BaseProblem> {
    /**
     * ArrayList is Serializable, so the serial version is fixed here.
     */
    private static final long serialVersionUID = 1L;
}
