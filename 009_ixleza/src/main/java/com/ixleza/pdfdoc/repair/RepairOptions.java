package com.ixleza.pdfdoc.repair;

/**
 * What may be repaired when a document is read, and the caller's own selectors.
 */
public class RepairOptions {
    private ProblemSelector problemSelector;
    private RepairSelector repairSelector;
    private final PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
    private final StructureRepairOptions structureOptions = new StructureRepairOptions();
    private final ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
    private RepairSeverity maximumAllowableSeverity = RepairSeverity.MAJOR;

    public ProblemSelector getProblemSelector() {
        return problemSelector;
    }

    public void setProblemSelector(ProblemSelector selector) {
        problemSelector = selector;
    }

    public RepairSelector getRepairSelector() {
        return repairSelector;
    }

    public void setRepairSelector(RepairSelector selector) {
        repairSelector = selector;
    }

    public PropertyRepairOptions getPropertyOptions() {
        return propertyOptions;
    }

    public StructureRepairOptions getStructureOptions() {
        return structureOptions;
    }

    public ArrayRepairOptions getArrayOptions() {
        return arrayOptions;
    }

    public RepairSeverity getMaximumAllowableSeverity() {
        return maximumAllowableSeverity;
    }

    public void setMaximumAllowableSeverity(RepairSeverity severity) {
        maximumAllowableSeverity = severity;
    }
}
