/*
 * Holds five independent structure-repair flags, each a plain getter and setter pair.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Repair options for the structure of a file.
 */
public class StructureRepairOptions {
    /**
     * All five flags start false. Nothing in this class ties allowPartialNameTrees to
     * repairNameTrees, so each can be set on its own.
     */
    private boolean repairNameTrees;
    private boolean allowPartialNameTrees;
    private boolean restoreOrphanedPages;
    private boolean rebuildCrossReferenceTable;
    private boolean correctInvalidDataStreamLengths;

    public boolean getRepairNameTrees() {
        return repairNameTrees;
    }

    public void setRepairNameTrees(boolean value) {
        repairNameTrees = value;
    }

    public boolean getAllowPartialNameTrees() {
        return allowPartialNameTrees;
    }

    public void setAllowPartialNameTrees(boolean value) {
        allowPartialNameTrees = value;
    }

    public boolean getRestoreOrphanedPages() {
        return restoreOrphanedPages;
    }

    public void setRestoreOrphanedPages(boolean value) {
        restoreOrphanedPages = value;
    }

    public boolean getRebuildCrossReferenceTable() {
        return rebuildCrossReferenceTable;
    }

    public void setRebuildCrossReferenceTable(boolean value) {
        rebuildCrossReferenceTable = value;
    }

    public boolean getCorrectInvalidDataStreamLengths() {
        return correctInvalidDataStreamLengths;
    }

    public void setCorrectInvalidDataStreamLengths(boolean value) {
        correctInvalidDataStreamLengths = value;
    }
}
