package com.ixleza.pdfdoc.midlevel;

/** What the writer does when content needs a newer PDF version than the one being written. */
public enum VersionMismatchAction {
    THROW, IGNORE, REWRITE
}
