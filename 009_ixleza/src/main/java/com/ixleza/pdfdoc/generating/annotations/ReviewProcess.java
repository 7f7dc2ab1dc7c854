package com.ixleza.pdfdoc.generating.annotations;

/**
 * A review process (state model) of markup annotations and the names of its states.
 */
public abstract class ReviewProcess {
    private final String[] stateNames;

    protected ReviewProcess(String[] stateNames) {
        this.stateNames = stateNames;
    }

    public abstract String getProcessName();

    public String getStateName(int index) {
        // The index must lie within the names given at construction, or the array access throws.
        return stateNames[index];
    }
}
