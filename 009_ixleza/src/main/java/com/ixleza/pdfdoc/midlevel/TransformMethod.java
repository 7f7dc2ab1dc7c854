package com.ixleza.pdfdoc.midlevel;

/** The transform methods of a signature reference, written as their PDF names. */
public enum TransformMethod {
    DOC_MDP("DocMDP"), UR("UR"), FIELD_MDP("FieldMDP");

    private final String pdfName;

    TransformMethod(String pdfName) {
        this.pdfName = pdfName;
    }

    /**
     * Gives the PDF name, for example DocMDP for DOC_MDP; name() still gives the constant.
     */
    @Override
    public String toString() {
        return pdfName;
    }
}
