package com.ixleza.pdfdoc.midlevel;

/** Gives the output intent for the document's colour space. */
public interface OutputIntentProvider {
    /**
     * The colour space decides which output intent comes back.
     */
    OutputIntent provideIntent(ColorSpaceType colorSpace);
}
