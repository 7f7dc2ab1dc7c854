/*
 * Holds the form-field side of a widget annotation and carries it between the mid-level FormField
 * and the generating model. initializeFromMLAnnot reads the field names, border style and /MK
 * colours after the base annotation's own reading, and projectProperties writes them back after
 * the base projection. The private color and channels helpers convert between channel arrays and
 * PdfColorValue for /BC and /BG. The widget is a leaf: it has no child fields and reports only a
 * BaseFormField as a valid parent.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.actions.AnnotationAdditionalActions;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorValue;
import com.ixleza.pdfdoc.generating.forms.BaseFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.AppearanceCharacteristics;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.products.AtalaInternal;

import java.util.Collections;
import java.util.List;

/**
 * The base of the widget annotations: the visible part of a form field, with the field's names, border style
 * (/BS) and border and background colours (/MK).
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement {
    private String fieldName;
    private String fieldAlternateDescription;
    private String fieldNameForExport;
    private FormElement parentField;
    private boolean fieldRequired;
    private boolean fieldReadOnly;
    private PdfGeneratedPage parentPage;
    /**
     * A colour of its own, not read from or written to /MK by this class.
     */
    private PdfColor color;
    private PdfColor backgroundColor;
    private PdfColor borderColor;
    private PdfTextAppearance defaultTextAppearance;
    /**
     * Final: reading copies width, style kind and dash pattern into this instance, so the object
     * from getBorderStyle stays the live one.
     */
    private final BorderStyle borderStyle = new BorderStyle();
    private boolean hidden;
    private boolean locked;
    private final AnnotationAdditionalActions additionalActions = new AnnotationAdditionalActions();

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Each setter but setParentField passes its value through throwIfReadOnly before storing it.
     */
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

    @Override
    public FormElement getParentField() {
        return parentField;
    }

    /**
     * Unlike the other setters, this one stores the value without passing it through
     * throwIfReadOnly.
     */
    @Override
    public void setParentField(FormElement value) {
        parentField = value;
    }

    @Override
    public boolean getIsFieldRequired() {
        return fieldRequired;
    }

    @Override
    public void setIsFieldRequired(boolean value) {
        fieldRequired = throwIfReadOnly(value);
    }

    @Override
    public boolean getIsFieldReadOnly() {
        return fieldReadOnly;
    }

    @Override
    public void setIsFieldReadOnly(boolean value) {
        fieldReadOnly = throwIfReadOnly(value);
    }

    /** The page the widget was read from; null for one not read from a page. */
    public PdfGeneratedPage getParentPage() {
        return parentPage;
    }

    public PdfColor getColor() {
        return color;
    }

    public void setColor(PdfColor value) {
        color = throwIfReadOnly(value);
    }

    public PdfColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(PdfColor value) {
        backgroundColor = throwIfReadOnly(value);
    }

    public PdfColor getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(PdfColor value) {
        borderColor = throwIfReadOnly(value);
    }

    public PdfTextAppearance getDefaultTextAppearance() {
        return defaultTextAppearance;
    }

    public void setDefaultTextAppearance(PdfTextAppearance value) {
        defaultTextAppearance = throwIfReadOnly(value);
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    /** The border effect: none, as widgets have no /BE. */
    public BorderEffect getBorder() {
        return null;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = throwIfReadOnly(value);
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = throwIfReadOnly(value);
    }

    public AnnotationAdditionalActions getAdditionalActions() {
        return additionalActions;
    }

    public abstract String getValueAsString();

    public abstract String getDefaultValueAsString();

    /** True if the element can hold this widget as one of its kids. */
    public boolean isValidChildOf(FormElement element) {
        // Any element that is not a BaseFormField, null included, gives false.
        return element instanceof BaseFormField;
    }

    @Override
    public List<FormElement> getChildFields() {
        // A widget is a leaf of the field tree, so it never has kids.
        return Collections.emptyList();
    }

    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources resources, MidLevelDocument doc,
            MidLevelPdfPage mlPage, Annotation annot, ImportedObjectManager mgr) {
        // The base annotation's reading runs first; field values then come only from a FormField,
        // and any other annotation sets just parentPage here.
        super.initializeFromMLAnnot(page, resources, doc, mlPage, annot, mgr);
        parentPage = page;
        if (annot instanceof FormField) {
            FormField field = (FormField) annot;
            setFieldName(field.getT());
            setFieldAlternateDescription(field.getTU());
            setFieldNameForExport(field.getTM());
            // A null result from toBorderStyle leaves the current border style as it was.
            BorderStyle bs = BorderStyle.toBorderStyle(field.getBS());
            if (bs != null) {
                borderStyle.setWidth(bs.getWidth());
                borderStyle.setStyleKind(bs.getStyleKind());
                borderStyle.setDashPattern(bs.getDashPattern());
            }
            if (field.getMK() != null) {
                // A missing BC or BG array makes that colour null, and a present one becomes a
                // PdfColorValue of those channels, e.g. [1, 0, 0] for /BC. Without /MK both
                // colours keep their values.
                setBorderColor(color(field.getMK().getBC()));
                setBackgroundColor(color(field.getMK().getBG()));
            }
        }
    }

    @AtalaInternal
    @Override
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, ProjectionContext projection) {
        // Written after the base projection; an annotation that is not a FormField gets only that.
        super.projectProperties(annot, renderer, projection);
        if (annot instanceof FormField) {
            FormField field = (FormField) annot;
            field.setT(getFieldName());
            field.setTU(getFieldAlternateDescription());
            field.setTM(getFieldNameForExport());
            field.setBS(getBorderStyle().toMLPdfBorderStyle());
            // The field gets a new /MK built here with just BC and BG set.
            AppearanceCharacteristics mk = new AppearanceCharacteristics();
            mk.setBC(channels(getBorderColor()));
            mk.setBG(channels(getBackgroundColor()));
            field.setMK(mk);
        }
    }

    /**
     * Null channels give a null colour, so an absent /BC or /BG stays absent after reading.
     */
    private static PdfColor color(double[] channels) {
        return channels == null ? null : new PdfColorValue(channels, null);
    }

    /**
     * Only a colour that casts to PdfColorValue yields channels; when the cast gives null, as for
     * a null colour, the entry is written as null.
     */
    private static double[] channels(PdfColor color) {
        PdfColorValue value = ReflectionCaster.as(color, PdfColorValue.class);
        return value == null ? null : value.getChannels();
    }
}
