package com.ixleza.validation;

/**
 * An object that can check itself and report its problems.
 */
public interface Validatable {
    RepairContext makeRepairContext(Object relevantObject);

    /**
     * Found problems are added to the given list rather than returned.
     */
    void validate(ProblemList problems, RepairContext repairContext);
}
