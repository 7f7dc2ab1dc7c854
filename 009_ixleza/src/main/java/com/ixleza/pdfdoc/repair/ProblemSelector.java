package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * The caller's own choice for a problem; DEFAULT leaves it to the repair policy.
 */
public interface ProblemSelector {
    /**
     * The subject arrives as a plain Object, so implementations must check its type before casting
     * it.
     */
    ProblemAction select(Object subject, BaseProblem problem);
}
