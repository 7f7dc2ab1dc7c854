package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * A problem with the elements of an array.
 */
@AtalaInternal
public class ArrayProblem extends BaseProblem {
    /**
     * The consequences are passed on to BaseProblem untyped.
     */
    public ArrayProblem(String name, Object consequences) {
        super(name, consequences);
    }
}
