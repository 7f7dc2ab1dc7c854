/*
 * Reports a property that is present but has a wrong value; name and consequences pass unchanged
 * to BaseProblem.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * A property whose value is wrong.
 */
@AtalaInternal
public class PropertyValueProblem extends BaseProblem {
    public PropertyValueProblem(String name, Object consequences) {
        super(name, consequences);
    }
}
