package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.AnnotationFlag;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelCheckboxAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

public class CheckboxWidgetAnnotation extends BaseButtonWidgetAnnotation {
    // Text is stored masked with a rotating five-value XOR key.
    private static final String[] STRINGS = {
            unmask(""), unmask("")
    };

    private String value;
    private String defaultValue;

    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an instance of this class whose value and default value are the cleared value.
     */
    public CheckboxWidgetAnnotation() {
        super();
        setValue(getClearedValue());
        setDefaultValue(getClearedValue());
    }

    /**
     * Creates an instance of this class in the indicated location with the default appearances installed.
     * @param resources the global resources
     * @param location the bounds of the widget
     * @param fieldName the field name
     * @param description the alternate description of the field
     * @param exportName the field name used for export
     */
    public CheckboxWidgetAnnotation(GlobalResources resources, PdfBounds location,
            String fieldName, String description, String exportName) {
        this(resources, location, fieldName, description, exportName, true /* generate normal and rollover appearances*/);
    }

    /**
     * Creates an instance of this class in the indicated location.
     * @param resources the global resources
     * @param location the bounds of the widget
     * @param fieldName the field name
     * @param description the alternate description of the field
     * @param exportName the field name used for export
     * @param whetherToGenerateNormalAndRollover whether to generate "normal" and "activated" appearances indicating
     * how the checked/cleared states look.
     */
    public CheckboxWidgetAnnotation(GlobalResources resources, PdfBounds location,
            String fieldName, String description, String exportName, boolean whetherToGenerateNormalAndRollover) {
        super();
        setBounds(location);
        setFieldName(fieldName);
        setFieldAlternateDescription(description);
        setFieldNameForExport(exportName);
        if (whetherToGenerateNormalAndRollover) {
            DefaultWidgetTemplates.installDefaultAppearances(resources, /*radio-button =*/false );
            // checked, cleared, checked, cleared
            getAppearance().getNormal().put(getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedNormalName());
            getAppearance().getNormal().put(getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedNormalName());
            getAppearance().getActivated().put(getCheckedValue(), DefaultWidgetTemplates.getCheckboxCheckedActivatedName());
            getAppearance().getActivated().put(getClearedValue(), DefaultWidgetTemplates.getCheckboxClearedActivatedName());
        }
        setValue(getClearedValue());
        setDefaultValue(getClearedValue());
    }

    /**
     * Gets the value of the Checkbox option.
     */
    public final String getValue() {
        return readValue();
    }
    /**
     * Sets the value of the Checkbox option.
     */
    public final void setValue(String value) {
        value = throwIfReadOnly(value);
        storeValue(value);
    }

    private void storeValue(String value) {
        this.value = value;
    }

    private String readValue() {
        return value;
    }

    /**
     * Gets the default value of the Checkbox option.
     */
    public final String getDefaultValue() {
        return readDefaultValue();
    }
    /**
     * Sets the default value of the Checkbox option.
     */
    public final void setDefaultValue(String value) {
        value = throwIfReadOnly(value);
        storeDefaultValue(value);
    }
    private void storeDefaultValue(String value) {
        defaultValue = value;
    }
    private String readDefaultValue() {
        return defaultValue;
    }

    /**
     * Gets a value indicating the actual value that the form field should get.
     * @return the checkbox value
     */
    @Override
    public String getValueAsString() {
        return getValue();
    }

    /**
     * Gets a value indicating the actual default value that the form field should get.
     * @return the checkbox default value
     */
    @Override
    public String getDefaultValueAsString() {
        return getDefaultValue();
    }

    public static String getCheckedValue() {
        return STRINGS[0];
    }

    public static String getClearedValue() {
        return STRINGS[1];
    }

    @AtalaInternal
    @Override
    public Annotation makeFinalAnnot() {
        return new MidLevelCheckboxAnnotation();
    }

    @AtalaInternal
    @Override
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources resources,
            MidLevelDocument doc, MidLevelPdfPage md_page, Annotation obj,
            ImportedObjectManager mgr) {
        throwOnIncorrectAnnotationType(obj, MidLevelCheckboxAnnotation.class);
        super.initializeFromMLAnnot(page, resources, doc, md_page, obj, mgr);
        MidLevelCheckboxAnnotation cb = (MidLevelCheckboxAnnotation)ReflectionCaster.as(obj, MidLevelCheckboxAnnotation.class);
        setValue(cb.getV());
        setDefaultValue(cb.getDV());
    }

    @AtalaInternal
    @Override
    public void projectProperties(Annotation obj, PdfPageRenderer render,
            ProjectionContext projection) {
        throwOnIncorrectAnnotationType(obj, MidLevelCheckboxAnnotation.class);
        super.projectProperties(obj, render, projection);
        MidLevelCheckboxAnnotation cb = (MidLevelCheckboxAnnotation)ReflectionCaster.as(obj, MidLevelCheckboxAnnotation.class);

        cb.getF().add(AnnotationFlag.PRINT);
        // Keep the existing appearance state when no value is set.
        String as_val = getValue();
        if (as_val == null) {
            as_val = cb.getAS();
        }

        cb.setAS(as_val);
        cb.setV(getValue());
        cb.setDV(getDefaultValue());
    }

    @Override
    protected void validateProperties(ProblemList problems,
            PageRepairContext repairContext) {
        super.validateProperties(problems, repairContext);
    }

    @Override
    public boolean isValidChildOf(FormElement element) {
        if (element instanceof GenericFormField) {
            return true;
        }
        if (element instanceof CheckboxFormField) {
            return true;
        }
        return false;
    }

}
