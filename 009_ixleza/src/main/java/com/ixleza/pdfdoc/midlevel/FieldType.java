package com.ixleza.pdfdoc.midlevel;

/** The form field types (FT), written as their PDF names. */
public enum FieldType {
    BTN("Btn"), TX("Tx"), CH("Ch"), SIG("Sig");

    private final String pdfName;

    FieldType(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        // Gives the PDF name, not the Java name, so "Btn" rather than BTN; name() still gives BTN.
        return pdfName;
    }
}
