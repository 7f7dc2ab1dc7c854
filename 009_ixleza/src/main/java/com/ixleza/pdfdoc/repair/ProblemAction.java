package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem is accepted, rejected, or left to the default policy.
 */
public enum ProblemAction {
    ACCEPT, REJECT, DEFAULT
}
