/*
 * Holds the single flag for whether damaged array elements may be repaired.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Repair options for arrays.
 */
public class ArrayRepairOptions {
    /**
     * False until set.
     */
    private boolean repairDamagedElements;

    public boolean getRepairDamagedElements() {
        return repairDamagedElements;
    }

    public void setRepairDamagedElements(boolean value) {
        repairDamagedElements = value;
    }
}
