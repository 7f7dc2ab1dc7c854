package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.annotations.AnnotationTextAlignment;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.FieldFlags;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelFormField;
import com.ixleza.pdfdoc.midlevel.FieldNode;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.products.AtalaInternal;

/** Represents an interactive text field in a PDF form.
 */
public class TextFormField extends BaseFormField
{
    //<editor-fold defaultstate="collapsed" desc="Interactive form field properties">
    /** Gets or sets whether this text field can have multiple lines of text
     */
    public final boolean getIsMultiLine()
    {
        return getFlag(FieldFlags.MULTILINE);
    }

    final public void setIsMultiLine(boolean value)
    {
        setFlag(FieldFlags.MULTILINE, throwIfReadOnly(value));
    }

    /** Gets or sets whether this text field can obscure its value from the
     * viewer (for use on password fields).
     */
    public final boolean getIsPassword()
    {
        return getFlag(FieldFlags.PASSWORD);
    }

    final public void setIsPassword(boolean value)
    {
        setFlag(FieldFlags.PASSWORD, throwIfReadOnly(value));
    }

    /** Gets or sets whether its value may be spell-checked (useful primarily
     * for text fields with fully-formed natural languages).
     */
    public final boolean getIsSpellChecked()
    {
        return !getFlag(FieldFlags.DO_NOT_SPELL_CHECK);
    }

    final public void setIsSpellChecked(boolean value)
    {
        setFlag(FieldFlags.DO_NOT_SPELL_CHECK, throwIfReadOnly(!value));
    }

    /** Gets or sets whether its contents may scroll past its boundaries
     */
    public final boolean getIsScrollable()
    {
        return !getFlag(FieldFlags.DO_NOT_SCROLL);
    }

    final public void setIsScrollable(boolean value)
    {
        setFlag(FieldFlags.DO_NOT_SCROLL, throwIfReadOnly(!value));
    }

    /** Gets or sets whether this field represents what is called in PDF a
     * "Comb text field," where its length equals its maximum length, and it
     * is divided into <tt>MaximumLength</tt> equal slots
     */
    public final boolean getIsColumns()
    {
        return getFlag(FieldFlags.COMB);
    }

    final public void setIsColumns(boolean value)
    {
        setFlag(FieldFlags.COMB, throwIfReadOnly(value));
    }

    /** Gets or sets whether this field may contain rich text, for instance,
     * formatted in flow.
     */
    public final boolean getIsRichText()
    {
        return getFlag(FieldFlags.RICH_TEXT);
    }

    final public void setIsIsRichText(boolean value)
    {
        setFlag(FieldFlags.RICH_TEXT, throwIfReadOnly(value));
    }

    /** Gets or sets whether this field represents a file selection button,
     * whose contents are a file.
     */
    public final boolean getIsFileSelection()
    {
        return getFlag(FieldFlags.FILE_SELECT);
    }

    final public void setIsFileSelection(boolean value)
    {
        setFlag(FieldFlags.FILE_SELECT, throwIfReadOnly(value));
    }

    private String textValue;

    final private String readTextValue()
    {
        return textValue;
    }

    final private void writeTextValue(String textValue)
    {
        this.textValue = textValue;
    }

    /** Gets or sets the value currently displayed in this field.
     */
    public final String getTextValue()
    {
        return readTextValue();
    }

    public final void setTextValue(String value)
    {
        writeTextValue(throwIfReadOnly(value));
    }

    private String defaultTextValue;

    final private String readDefaultTextValue()
    {
        return defaultTextValue;
    }

    final private void writeDefaultTextValue(String defaultTextValue)
    {
        this.defaultTextValue = defaultTextValue;
    }

    /** Gets or sets the default text value for this field.  This is the value
     * written to the field's DV entry.
     */
    public final String getDefaultTextValue()
    {
        return readDefaultTextValue();
    }

    public final void setDefaultTextValue(String value)
    {
        writeDefaultTextValue(throwIfReadOnly(value));
    }

    private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;

    final private AnnotationTextAlignment readTextAlignment()
    {
        return textAlignment;
    }

    final private void writeTextAlignment(AnnotationTextAlignment textAlignment)
    {
        this.textAlignment = textAlignment;
    }

    /** Gets or sets the default text alignment for the text in this element.
     */
    public final AnnotationTextAlignment getTextAlignment()
    {
        return readTextAlignment();
    }

    public final void setTextAlignment(AnnotationTextAlignment value)
    {
        writeTextAlignment(throwIfReadOnly(value));
    }

    private int maximumLength;

    /** Gets or sets the maximum characters this field will display.
     */
    public final int getMaximumLength()
    {
        return maximumLength;
    }

    public final void setMaximumLength(int value)
    {
        throwIfReadOnly(value);
        if (value < 0)
            throw new IllegalArgumentException(message);
        this.maximumLength = value;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Internal overrides">
    @Override
    @AtalaInternal
    public void initializeFromMLAcroFormField(PdfForm owningForm, MidLevelDocument owningDocument, FieldNode parent, MidLevelFormField fld)
    {
        super.initializeFromMLAcroFormField(owningForm, owningDocument, parent, fld);
        setTextValue(TextWidgetAnnotation.getTextFromStringOrStream((String)ReflectionCaster.as(fld.getV(), String.class),
                (PdfStream)ReflectionCaster.as(fld.getV(), PdfStream.class)));
        setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(fld.getQ()));
        setMaximumLength(fld.getMaxLen());
        setDefaultTextValue((String)ReflectionCaster.as(fld.getDV(), String.class));
    }

    @Override
    @AtalaInternal
    public void projectProperties(PdfDocument doc, FieldNode mlff, MidLevelFormField fld)
    {
        super.projectProperties(doc, mlff, fld);
        fld.setV(getTextValue());
        fld.setQ(getTextAlignment().toMLAnnotationQuadding());
        fld.setMaxLen(getMaximumLength());
        fld.setDV(getDefaultTextValue());
    }

    @Override
    @AtalaInternal
    public FieldType getFieldType()
    {
        return FieldType.TX;
    }
    //</editor-fold>

    private static final String message = "";
}
