package com.ixleza.pdfdoc.midlevel;

/** The writing events that deferred tasks wait for. */
public enum CloneEventType {
    /**
     * Every task sees every event and decides for itself which one it waits for.
     */
    CATALOG_COMPLETE, END_EOF
}
