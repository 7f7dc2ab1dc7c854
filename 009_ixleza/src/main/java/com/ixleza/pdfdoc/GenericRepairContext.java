package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.midlevel.repair.RepairPolicy;
import com.ixleza.validation.BaseProblem;

/**
 * The repair context of an object of a document that has no context of its own: a problem
 * is repaired when the repair options accept it.
 */
public class GenericRepairContext extends DocumentRepairContext {
    public GenericRepairContext(Object doc) {
        super(doc);
    }

    @Override
    protected boolean repairThisProblem(Object sender, BaseProblem problem, RepairOptions ro) {
        // Only an ACCEPT verdict repairs; any other action leaves the problem as it is.
        return RepairPolicy.isProblemAllowable(null, ro, sender, problem) == ProblemAction.ACCEPT;
    }
}
