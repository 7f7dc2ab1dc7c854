package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * A missing or misplaced property of a dictionary.
 */
@AtalaInternal
public class PropertyProblem extends BaseProblem {
    /**
     * The name and consequences are passed to BaseProblem as given.
     */
    public PropertyProblem(String name, Object consequences) {
        super(name, consequences);
    }
}
