package com.ixleza.pdfdoc.midlevel;

/** The encoding of the samples of a sound object (E), written as its name. */
public enum SoundEncoding {
    /**
     * getE matches stored values against these names, so renaming a constant breaks reading.
     */
    Raw, Signed, muLaw, ALaw
}
