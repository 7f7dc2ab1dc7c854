package com.ixleza.pdfdoc.midlevel;

/** The symbol of a caret annotation (Sy), written as its name. */
public enum CaretSymbolName {
    /**
     * The constants are written as their names, so None must keep this spelling.
     */
    None, P
}
