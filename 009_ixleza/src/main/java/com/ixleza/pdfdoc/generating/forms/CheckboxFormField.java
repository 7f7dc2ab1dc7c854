package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldType;

/**
 * A checkbox field; its widgets show the checked and cleared states.
 */
public class CheckboxFormField extends BaseFormField {
    @Override
    public FieldType getFieldType() {
        // Checkboxes are button fields (BTN) in the written form.
        return FieldType.BTN;
    }
}
