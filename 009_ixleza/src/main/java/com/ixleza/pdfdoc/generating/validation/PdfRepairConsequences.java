/*
 * Pairs a repair's severity with its description as immutable values. minor maps to
 * RepairSeverity.MINOR and serious to RepairSeverity.MAJOR, so the factory names and the severity
 * names differ.
 */
package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.pdfdoc.repair.RepairSeverity;
import com.ixleza.products.AtalaInternal;

/**
 * What repairing a problem does to the document: its severity and a description.
 */
@AtalaInternal
public class PdfRepairConsequences {
    private final RepairSeverity severity;
    private final String description;

    /**
     * Any severity can be passed directly here; the two factories cover only the minor and major
     * cases.
     */
    public PdfRepairConsequences(RepairSeverity severity, String description) {
        this.severity = severity;
        this.description = description;
    }

    public static PdfRepairConsequences minor(String description) {
        return new PdfRepairConsequences(RepairSeverity.MINOR, description);
    }

    public static PdfRepairConsequences serious(String description) {
        return new PdfRepairConsequences(RepairSeverity.MAJOR, description);
    }

    public RepairSeverity getSeverity() {
        return severity;
    }

    public String getDescription() {
        return description;
    }
}
