package com.ixleza.pdfdoc;

/** Whether the document has been trapped (the Trapped entry of its information). */
public enum PdfTrapSetting {
    /**
     * NONE is a fourth value beside TRUE, FALSE and UNKNOWN.
     */
    TRUE, FALSE, UNKNOWN, NONE
}
