/*
 * A repair that sets the sound given at construction to one channel, ignoring problem and context.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without channels one channel.
 */
public class ChannelsRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public ChannelsRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // Repeated runs write the same value, 1.
        sound.setChannels(1);
    }
}
