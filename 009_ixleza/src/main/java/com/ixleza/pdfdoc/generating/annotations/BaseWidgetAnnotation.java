package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.BaseFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.products.AtalaInternal;

import java.util.Collections;
import java.util.List;

/**
 * The base of the widget annotations: the visible part of a form field, with the field's names.
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement {
    private String fieldName;
    private String fieldAlternateDescription;
    private String fieldNameForExport;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String value) {
        fieldName = throwIfReadOnly(value);
    }

    public String getFieldAlternateDescription() {
        return fieldAlternateDescription;
    }

    public void setFieldAlternateDescription(String value) {
        fieldAlternateDescription = throwIfReadOnly(value);
    }

    public String getFieldNameForExport() {
        return fieldNameForExport;
    }

    public void setFieldNameForExport(String value) {
        fieldNameForExport = throwIfReadOnly(value);
    }

    public abstract String getValueAsString();

    public abstract String getDefaultValueAsString();

    /** True if the element can hold this widget as one of its kids. */
    public boolean isValidChildOf(FormElement element) {
        return element instanceof BaseFormField;
    }

    @Override
    public List<FormElement> getChildFields() {
        return Collections.emptyList();
    }

    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources resources, MidLevelDocument doc,
            MidLevelPdfPage mlPage, Annotation annot, ImportedObjectManager mgr) {
        super.initializeFromMLAnnot(page, resources, doc, mlPage, annot, mgr);
        if (annot instanceof FormField) {
            FormField field = (FormField) annot;
            setFieldName(field.getT());
            setFieldAlternateDescription(field.getTU());
            setFieldNameForExport(field.getTM());
        }
    }

    @AtalaInternal
    @Override
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, ProjectionContext projection) {
        super.projectProperties(annot, renderer, projection);
        if (annot instanceof FormField) {
            FormField field = (FormField) annot;
            field.setT(getFieldName());
            field.setTU(getFieldAlternateDescription());
            field.setTM(getFieldNameForExport());
        }
    }
}
