package com.ixleza.pdfdoc.generating.forms;

import java.io.IOException;
import java.util.List;

/**
 * An element of an interactive form: a field or a widget. Fields hold their kids.
 */
public interface FormElement {
    List<FormElement> getChildFields();

    String getFieldName();

    void setFieldName(String value) throws IOException;

    FormElement getParentField();

    void setParentField(FormElement value);

    boolean getIsFieldRequired();

    void setIsFieldRequired(boolean value);

    boolean getIsFieldReadOnly();

    void setIsFieldReadOnly(boolean value);

    /** The partial names of the ancestors and of this element, joined by periods; unnamed ones are skipped. */
    default String getFieldFullName() {
        // For example, parent "a.b" and name "c" give "a.b.c"; an unnamed parent gives "c"; an
        // unnamed child gives "a.b".
        String parentName = getParentField() == null ? null : getParentField().getFieldFullName();
        if (parentName == null || parentName.isEmpty())
            return getFieldName();
        return getFieldName() == null || getFieldName().isEmpty() ? parentName : parentName + "." + getFieldName();
    }
}
