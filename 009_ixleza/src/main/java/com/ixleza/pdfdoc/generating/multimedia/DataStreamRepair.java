/*
 * A repair that gives the sound a zero-filled data stream one sample frame long.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without data one sample frame of silence.
 */
public class DataStreamRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    public DataStreamRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // Length is channels times bits over 8 in integer division, at least 1: 2 channels of 16
        // bits give 4 bytes; 1 channel of 4 bits gives 0, raised to 1.
        sound.setDataStream(new ByteArrayImageInputStream(
                new byte[Math.max(1, sound.getChannels() * sound.getBitsPerSample() / 8)]));
    }
}
