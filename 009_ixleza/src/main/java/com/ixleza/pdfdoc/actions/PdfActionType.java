package com.ixleza.pdfdoc.actions;

/** The kinds of action. */
public enum PdfActionType {
    JAVA_SCRIPT, GO_TO_VIEW
}
