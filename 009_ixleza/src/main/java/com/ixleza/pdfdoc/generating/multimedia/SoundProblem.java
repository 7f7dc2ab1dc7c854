package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of a Sound that a PDF cannot carry, with the repair that mends it.
 */
public class SoundProblem extends Problem<Sound, RepairContext> {
    private final String description;
    private final RepairContext context;
    private final ReparationMechanism<Sound, RepairContext> repair;

    @SuppressWarnings("unchecked")
    public SoundProblem(Sound sound, String name, String description, PdfRepairConsequences consequences,
            RepairContext context, ReparationMechanism<?, ?> repair) {
        super(name, consequences, sound);
        this.description = description;
        this.context = context;
        this.repair = (ReparationMechanism<Sound, RepairContext>) repair;
    }

    public String getDescription() {
        return description;
    }

    public void repair() {
        repair.task(this, context);
    }
}
