package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * The caller's own choice of whether to repair a problem; DEFAULT leaves it to the repair policy.
 */
public interface RepairSelector {
    /**
     * The subject arrives as a plain Object, so implementations must check its type before casting
     * it.
     */
    RepairAction select(Object subject, BaseProblem problem);
}
