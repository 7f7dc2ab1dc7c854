package com.ixleza.pdfdoc.repair;

/**
 * How much a repair changes a document, from least to most.
 */
public enum RepairSeverity {
    MINOR, MAJOR, CRITICAL;

    public boolean isMoreSevereThan(RepairSeverity other) {
        // Declaration order sets severity, and a null other always gives false.
        return other != null && compareTo(other) > 0;
    }
}
