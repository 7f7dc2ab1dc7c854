package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldType;

/**
 * A field that only groups its kids; it has no type of its own.
 */
public class GenericFormField extends BaseFormField {
    @Override
    public FieldType getFieldType() {
        // No type is written for a field that only groups its kids.
        return null;
    }
}
