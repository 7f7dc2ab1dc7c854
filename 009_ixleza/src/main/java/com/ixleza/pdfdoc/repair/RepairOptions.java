/*
 * Gathers the settings that control repairs while a document is read: the caller's problem and
 * repair selectors, the fixed groups of property, structure and array options, and the highest
 * severity allowed. It also keeps the listeners that fireProblemEncountered tells of each event.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.ProblemEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * What may be repaired when a document is read, and the caller's own selectors.
 */
public class RepairOptions {
    /**
     * Null until set, like repairSelector.
     */
    private ProblemSelector problemSelector;
    private RepairSelector repairSelector;
    /**
     * These three option groups are created once and never replaced, so callers change them
     * through the objects their getters return.
     */
    private final PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
    private final StructureRepairOptions structureOptions = new StructureRepairOptions();
    private final ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
    /**
     * Starts at MAJOR.
     */
    private RepairSeverity maximumAllowableSeverity = RepairSeverity.MAJOR;
    /**
     * CopyOnWriteArrayList lets a listener be added while events are being fired. The running loop
     * keeps iterating over the list as it was when the loop started, so it does not throw
     * ConcurrentModificationException.
     */
    private final List<Consumer<ProblemEvent>> problemListeners = new CopyOnWriteArrayList<Consumer<ProblemEvent>>();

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

    public void addProblemEncounteredListener(Consumer<ProblemEvent> listener) {
        problemListeners.add(listener);
    }

    /** Tells each listener of a problem accepted for repair. */
    public void fireProblemEncountered(ProblemEvent event) {
        // Listeners are called in the order they were added. An exception thrown by one propagates
        // and stops the rest from being called.
        for (Consumer<ProblemEvent> listener : problemListeners)
            listener.accept(event);
    }
}
