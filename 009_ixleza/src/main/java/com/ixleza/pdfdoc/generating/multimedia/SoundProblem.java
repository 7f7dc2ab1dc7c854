package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairableProblem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of a Sound that a PDF cannot carry, with the repair that mends it.
 */
public class SoundProblem extends RepairableProblem<Sound, RepairContext> {
    public SoundProblem(Sound sound, String name, String description, PdfRepairConsequences consequences,
            RepairContext context, ReparationMechanism<?, ?> repair) {
        // Passes everything through unchanged. The repair's type is a wildcard, so it is not
        // checked against Sound.
        super(sound, name, description, consequences, context, repair);
    }
}
