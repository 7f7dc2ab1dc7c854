package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without a usable rate the default rate, 22050 Hz.
 */
public class SamplingRateRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public SamplingRateRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // Overwrites any rate the sound had. The problem and the context are not read.
        sound.setSamplingRate(22050);
    }
}
