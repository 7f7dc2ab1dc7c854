/*
 * A repair that sets the sound's bits per sample to 8, whatever problem or context is passed.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without a sample size 8 bits per sample.
 */
public class BitsPerSampleRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public BitsPerSampleRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // The sound comes from the constructor, not from the problem.
        sound.setBitsPerSample(8);
    }
}
