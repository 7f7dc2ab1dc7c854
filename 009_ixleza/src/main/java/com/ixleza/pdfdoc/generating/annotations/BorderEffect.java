/*
 * Holds a text box's border effect as a cloudy flag and an intensity, and converts it to and from
 * the mid-level BorderEffect.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.BorderEffectName;
import com.ixleza.products.AtalaInternal;

/**
 * An effect on the border of a text box: none, or cloudy with an intensity from 0 to 2.
 */
public class BorderEffect {
    private final boolean cloudy;
    private final double intensity;

    public BorderEffect(boolean cloudy, double intensity) {
        this.cloudy = cloudy;
        this.intensity = intensity;
    }

    public boolean isCloudy() {
        return cloudy;
    }

    public double getIntensity() {
        return intensity;
    }

    @AtalaInternal
    public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect effect) {
        // A null mid-level effect gives null; only style C reads as cloudy, any other style as not
        // cloudy, and the intensity is copied unchanged.
        return effect == null ? null : new BorderEffect(effect.getS() == BorderEffectName.C, effect.getI());
    }

    @AtalaInternal
    public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect() {
        com.ixleza.pdfdoc.midlevel.BorderEffect effect = new com.ixleza.pdfdoc.midlevel.BorderEffect();
        // Writing gives C for cloudy and S otherwise, and the intensity is written as stored;
        // nothing here holds it to 0..2.
        effect.setS(cloudy ? BorderEffectName.C : BorderEffectName.S);
        effect.setI(intensity);
        return effect;
    }
}
