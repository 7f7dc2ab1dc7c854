/*
 * Keeps a field's name, flags and kids, and copies name and flags to and from a mid-level form
 * field. The required and read-only properties read and write the one flag set, so what they set
 * is what projectProperties writes as Ff. The kid list makes this field the parent of each kid
 * added, and getFieldFullName follows those parents upward.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FieldFlags;
import com.ixleza.pdfdoc.midlevel.FieldNode;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelFormField;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * The base of the form fields: name, flags and kids, read from and written to a mid-level field.
 */
public abstract class BaseFormField implements FormElement {
    private final EnumSet<FieldFlags> flags = EnumSet.noneOf(FieldFlags.class);
    // a kid added here gets this field as its parent
    private final List<FormElement> childFields = new ArrayList<FormElement>() {
        @Override
        public boolean add(FormElement kid) {
            // The parent is set before the kid is stored, so every kid taken by add or addAll
            // points back here.
            kid.setParentField(BaseFormField.this);
            return super.add(kid);
        }

        @Override
        public boolean addAll(Collection<? extends FormElement> kids) {
            for (FormElement kid : kids)
                kid.setParentField(BaseFormField.this);
            return super.addAll(kids);
        }
    };
    private String fieldName;
    private FormElement parentField;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String value) {
        // The value passes through throwIfReadOnly, which a subclass can override to refuse or
        // change it.
        fieldName = throwIfReadOnly(value);
    }

    @Override
    public List<FormElement> getChildFields() {
        return childFields;
    }

    @Override
    public FormElement getParentField() {
        return parentField;
    }

    @Override
    public void setParentField(FormElement value) {
        parentField = value;
    }

    @Override
    public boolean getIsFieldRequired() {
        return getFlag(FieldFlags.REQUIRED);
    }

    @Override
    public void setIsFieldRequired(boolean value) {
        setFlag(FieldFlags.REQUIRED, value);
    }

    @Override
    public boolean getIsFieldReadOnly() {
        return getFlag(FieldFlags.READ_ONLY);
    }

    @Override
    public void setIsFieldReadOnly(boolean value) {
        setFlag(FieldFlags.READ_ONLY, value);
    }

    public boolean getFlag(FieldFlags flag) {
        return flags.contains(flag);
    }

    public void setFlag(FieldFlags flag, boolean value) {
        if (value) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    // the hook of every setter: fields of generated forms are always writable
    protected <T> T throwIfReadOnly(T value) {
        return value;
    }

    @AtalaInternal
    public void initializeFromMLAcroFormField(PdfForm owningForm, MidLevelDocument owningDocument, FieldNode parent,
            MidLevelFormField fld) {
        setFieldName(fld.getT());
        // Cleared first so flags set before initialization do not survive; the field then holds
        // exactly the mid-level field's Ff.
        flags.clear();
        flags.addAll(fld.getFf());
    }

    @AtalaInternal
    public void projectProperties(PdfDocument doc, FieldNode node, MidLevelFormField fld) {
        // Writes type, name and flags; a field whose getFieldType is null, such as
        // GenericFormField, writes a null FT.
        fld.setFT(getFieldType());
        fld.setT(getFieldName());
        fld.setFf(flags);
    }

    @AtalaInternal
    public abstract FieldType getFieldType();
}
