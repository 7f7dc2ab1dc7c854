package com.ixleza.pdfdoc.midlevel;

/** The action types of the model (the S entry), written as their PDF names. */
public enum ActionType {
    NAMED("Named"), JAVA_SCRIPT("JavaScript"), GO_TO("GoTo"), RESET_FORM("ResetForm"), SUBMIT_FORM("SubmitForm");

    private final String pdfName;

    ActionType(String pdfName) {
        this.pdfName = pdfName;
    }

    /**
     * toString, not name(), gives the PDF name: GO_TO prints GoTo.
     */
    @Override
    public String toString() {
        return pdfName;
    }
}
