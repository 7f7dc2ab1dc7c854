package com.ixleza.pdfdoc.midlevel;

/** The annotation subtypes of the model, written as their PDF names. */
public enum AnnotSubType {
    TEXT("Text"), STAMP("Stamp"), SOUND("Sound"), SQUARE("Square"), CIRCLE("Circle"), WIDGET("Widget"), CARET("Caret"), FREE_TEXT("FreeText");

    private final String pdfName;

    AnnotSubType(String pdfName) {
        this.pdfName = pdfName;
    }

    /**
     * toString gives the PDF name: FREE_TEXT prints FreeText, which name() would not.
     */
    @Override
    public String toString() {
        return pdfName;
    }
}
