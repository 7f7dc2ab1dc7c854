package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.validation.RepairContext;

/**
 * The context in which the problems of an interactive form are repaired.
 */
public class PdfFormRepairContext extends RepairContext {
    private final PdfForm form;

    /**
     * The form is not checked; a null form is stored and handed back as given.
     */
    public PdfFormRepairContext(PdfForm form) {
        this.form = form;
    }

    public PdfForm getForm() {
        return form;
    }
}
