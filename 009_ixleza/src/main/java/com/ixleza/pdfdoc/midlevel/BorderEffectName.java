package com.ixleza.pdfdoc.midlevel;

/** The style of a border effect (S): none, or cloudy. */
public enum BorderEffectName {
    /**
     * S is the default style; see BorderEffect.defaultS.
     */
    S, C
}
