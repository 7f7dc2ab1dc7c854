package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem is repaired, not repaired, or left to the default policy.
 */
public enum RepairAction {
    REPAIR, NO_REPAIR, DEFAULT
}
