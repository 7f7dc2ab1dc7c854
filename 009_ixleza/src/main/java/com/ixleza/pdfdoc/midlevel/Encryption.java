package com.ixleza.pdfdoc.midlevel;

/** The encryption of a document, as the writer hands it out. */
public interface Encryption {
}
