package com.ixleza.pdfdoc.generating.forms;

import java.util.List;

/**
 * An element of an interactive form: a field or a widget. Fields hold their kids.
 */
public interface FormElement {
    List<FormElement> getChildFields();
}
