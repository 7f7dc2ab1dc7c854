package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * A problem with the structure of the file: pages, cross-references, stream lengths.
 */
@AtalaInternal
public class StructureProblem extends BaseProblem {
    /**
     * Both arguments go to BaseProblem unchanged.
     */
    public StructureProblem(String name, Object consequences) {
        super(name, consequences);
    }
}
