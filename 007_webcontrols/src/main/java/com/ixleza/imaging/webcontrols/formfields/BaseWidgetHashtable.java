/*
 * Converts a PDF form widget annotation to and from a key/value table that is sent to a web client
 * as JSON and read back from it. One constructor reads a widget's geometry, page rotation, RGB and
 * CMYK colours, text appearance, border, hidden and locked flags and value-change JavaScript. The
 * other rebuilds the table from parsed JSON and turns the text and border entries into nested
 * tables. ImportInto then writes the stored values back onto a form element after the base class
 * has done its own import. The key names are shared static strings.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON$JsonObject;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

abstract class BaseWidgetHashtable extends BaseFormFieldHashtable {
	private static final long serialVersionUID = 1L;
	public static String LeftField = "", TopField = "";
    public static String WidthField = "", HeightField = "";
    public static String ColorField = "", CmykColorField = "";
    public static String BackgroundColorField = "", CmykBackgroundColorField = "";
    public static String TextField = "";
    public static String BorderField = "";
    public static String HiddenField = "";
    public static String LockedField = "";
    public static String RotationField = "";
    public static String EventsField = "";
    public static String OnValueChangeField = "";


    // used to return the code to send to the client.
    // whitespace is removed if it's not inside single or double quotes, nor the one character that
    // keeps two words (a keyword and a name) apart.
    private String stripWhitespace(String code){
        StringBuilder sb = new StringBuilder(code);
        // iterate from the end first to the beginning.
        // we need to consider quotes, as well.
        Boolean inSingleQuotes = false, inDoubleQuotes = false;
        // Scanning backwards means the character after i has already been processed, so the
        // word-boundary test sees the text as it will finally be. For example, in "var  x" the
        // second space is removed first because a space precedes it; the remaining space then sits
        // between 'r' and 'x' and is kept, which gives "var x".
        for (int i = sb.length() - 1; i >= 0; i--){
            //first need to handle quotes; escaped quotes don't toggle.
            if (sb.charAt(i) == '\"'){
                // A quote only toggles the state when the character before it is not a backslash,
                // so an escaped quote inside a string does not end it early. Coming from the end,
                // the closing quote is met first and switches quoting on.
                if (i == 0 || sb.charAt(i-1) != '\\') {
                    inDoubleQuotes = !inDoubleQuotes;
                }
            }
            else if (sb.charAt(i) == '\''){
                if (i == 0 || sb.charAt(i-1) != '\\') {
                    inSingleQuotes = !inSingleQuotes;
                }
            }
            // next, if we're not in quotes, test to see if this is a whitespace character.
            // if it is, and doesn't stand between two words, remove it.
            else if (!inSingleQuotes && !inDoubleQuotes && Character.isWhitespace(sb.charAt(i))
                    && !(i > 0 && i + 1 < sb.length() && Character.isJavaIdentifierPart(sb.charAt(i - 1))
                            && Character.isJavaIdentifierPart(sb.charAt(i + 1)))) {
                sb.delete(i, i + 1);
            }
        }
        return sb.toString();
    }

    protected BaseWidgetHashtable(PdfForm targetForm, GlobalResources globalResources, BaseWidgetAnnotation fieldToExport) {
        super(targetForm, globalResources, fieldToExport);
	Rectangle2D rect = this.GetRectangleForResolution(fieldToExport);
        this.put(LeftField, rect.getMinX());
        this.put(TopField, rect.getMinY());
        this.put(WidthField, rect.getWidth());
        this.put(HeightField, rect.getHeight());
        this.put(RotationField, fieldToExport.getParentPage().getRotation().getValue());
        this.put(ColorField, ColorToString(fieldToExport.getColor()));
        PdfCmykColor cmykColor = (PdfCmykColor) com.ixleza.internals.reflection.ReflectionCaster.as(fieldToExport.getColor(), PdfCmykColor.class);
        this.put(CmykColorField, CmykColorToString(cmykColor));
        String bgColor = ColorToString(fieldToExport.getBackgroundColor());
        this.put(BackgroundColorField, bgColor);
        cmykColor = (PdfCmykColor) com.ixleza.internals.reflection.ReflectionCaster.as(fieldToExport.getBackgroundColor(), PdfCmykColor.class);
        this.put(CmykBackgroundColorField, CmykColorToString(cmykColor));
        // The text appearance and border are stored as nested tables rather than flat values, and
        // ImportInto later casts those entries back to these types.
        final PdfTextAppearanceHashtable textField = new PdfTextAppearanceHashtable(fieldToExport.getDefaultTextAppearance(), targetForm.getDefaultAppearance(),
        															 fieldToExport.getBounds(), (PdfResourceManager) globalResources.getFonts());
        this.put(TextField, textField);
        final BorderHashtable borderField = new BorderHashtable(fieldToExport.getBorderColor(), fieldToExport.getBorderStyle(), fieldToExport.getBorder());
        this.put(BorderField, borderField);
        this.put(HiddenField, fieldToExport.getHidden());
        this.put(LockedField, fieldToExport.getLocked());
        // collect the JavaScript run when the field value changes.
        ArrayList scriptList = new ArrayList();
        for (int i = 0; i < fieldToExport.getAdditionalActions().getOnFieldValueChanging().size(); i++) {
        	if (((PdfJavaScriptAction)fieldToExport.getAdditionalActions().getOnFieldValueChanging().get(i)).getActionType() == PdfActionType.JAVA_SCRIPT)
	        	scriptList.add(stripWhitespace(((PdfJavaScriptAction)fieldToExport.getAdditionalActions().getOnFieldValueChanging().get(i)).getCode()));
        }
        // The events entry is added only when at least one script was found. Otherwise the key is
        // absent from the table.
        if (scriptList.size() > 0) {
        	Hashtable eventHashtable = new Hashtable();
        	eventHashtable.put(OnValueChangeField, scriptList);
        	this.put(EventsField, eventHashtable);
        }
    }

    protected BaseWidgetHashtable(HashMap rawJson) {
        super(rawJson);
        // Every entry goes through the overridable ImportDictionaryEntry, so subclasses can
        // convert their own keys while this class handles text and border.
        for (Object key : rawJson.keySet()) ImportDictionaryEntry(new DictionaryEntry((String)key, rawJson.get(key)));
    }

    @Override
    public void ImportInto(PdfForm targetForm, FormElement elementFromForm, GlobalResources globalResources) throws IOException{
        super.ImportInto(targetForm, elementFromForm, globalResources);
        // If the cast gives null, the base class import has already run, but none of the
        // widget-specific values are applied.
        BaseWidgetAnnotation baseFieldElement = (BaseWidgetAnnotation)com.ixleza.internals.reflection.ReflectionCaster.as(elementFromForm, BaseWidgetAnnotation.class);
        if (baseFieldElement == null) {
        	return;
        }
        // This cast, and the one for the text appearance, rely on the table having been built by
        // one of the constructors, which store these entries as nested tables.
        BorderHashtable jsonBorderField = (BorderHashtable)this.get(BorderField);

        try {
            jsonBorderField.ImportInto(null, baseFieldElement.getBorderStyle() ,baseFieldElement.getBorder());
            baseFieldElement.setBorderColor(jsonBorderField.getBorderColor());
            // The class is compared exactly, so only an element whose current colour is exactly
            // PdfCmykColor takes the stored CMYK string. A null colour or any other class takes
            // the RGB string instead.
            if (baseFieldElement.getColor() != null && ((Object) baseFieldElement.getColor()).getClass() == PdfCmykColor.class) {
                baseFieldElement.setColor(StringToCmykColor(this.getString(CmykColorField)));
            }
            else {
                baseFieldElement.setColor(StringToColor(this.getString(ColorField)));
            }
            if (baseFieldElement.getBackgroundColor() != null && ((Object) baseFieldElement.getBackgroundColor()).getClass() == PdfCmykColor.class) {
                baseFieldElement.setBackgroundColor(StringToCmykColor(this.getString(CmykBackgroundColorField)));
            }
            else {
                baseFieldElement.setBackgroundColor(StringToColor(this.getString(BackgroundColorField)));
            }
            PdfTextAppearanceHashtable jsonTextField = (PdfTextAppearanceHashtable)this.get(TextField);
            // The reference works as an in/out holder: the nested table may replace the appearance
            // object, and the result is read back and set on the element.
            AtomicReference<PdfTextAppearance> textAppearanceRef = new AtomicReference<PdfTextAppearance>(baseFieldElement.getDefaultTextAppearance());
            jsonTextField.ImportInto(textAppearanceRef, globalResources.getFonts());
            baseFieldElement.setDefaultTextAppearance(textAppearanceRef.get());
        } catch (IOException io) {
            throw io;
        }
        // The hidden and locked flags are applied last, after the border, colours and text
        // appearance.
        baseFieldElement.setHidden(this.getBoolean(HiddenField));
        baseFieldElement.setLocked(this.getBoolean(LockedField));

    }

    /**
     * Parsed JSON delivers nested objects as JSON$JsonObject. The text and border values are
     * unwrapped to their hash maps and rebuilt as typed tables. Every other value is stored
     * unchanged.
     */
    protected void ImportDictionaryEntry(DictionaryEntry currentVal) {
        if (TextField.equals(currentVal.Key)) {
            final HashMap rawJson = ((JSON$JsonObject) currentVal.Value).getHashMap();
            this.put(currentVal.Key, new PdfTextAppearanceHashtable(rawJson));
        } else if (BorderField.equals(currentVal.Key)) {
            final JSON$JsonObject rawJson = (JSON$JsonObject) currentVal.Value;
            this.put(currentVal.Key, new BorderHashtable(rawJson.getHashMap()));
        } else {
            this.put(currentVal.Key, currentVal.Value);
        }
    }
}
