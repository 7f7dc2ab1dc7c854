package com.ixleza.imaging.webcontrols.formfields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.webcontrols.JSON$JsonObject;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.forms.TextFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelFormField;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FormFieldTablesTest {
    private final PdfForm form = new PdfForm();
    private final GlobalResources resources = new GlobalResources();

    private TextWidgetAnnotation widgetOnPage() {
        TextWidgetAnnotation widget = new TextWidgetAnnotation();
        MidLevelFormField ml = new MidLevelFormField();
        ml.setRect(new Rectangle2D.Float(100, 700, 200, 20));
        widget.initializeFromMLAnnot(new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792)), resources, null, null, ml, null);
        return widget;
    }

    // Every key is a blanked "": each put replaces the one entry, so a field's table holds only its widget
    // list and a widget's only its value-change scripts (whitespace outside quotes stripped, but for one character
    // between words). Import then casts that one value to the field name: ClassCastException, and the field is left
    // as it was.
    @Test
    void exportKeepsOneEntryAndImportFailsOnIt() {
        TextFormField field = new TextFormField();
        field.setFieldName("name");
        field.setIsFieldRequired(true);
        TextWidgetAnnotation widget = widgetOnPage();
        widget.getAdditionalActions().getOnFieldValueChanging().add(new PdfJavaScriptAction("var s = 'a b';\n t = \"c \\\" d\";"));
        field.getChildFields().add(widget);

        TextFormFieldHashtable table = new TextFormFieldHashtable(form, resources, field);
        assertEquals(1, table.size());
        List<?> widgets = (List<?>) table.get("");
        assertEquals(1, widgets.size());
        Hashtable<?, ?> widgetTable = (Hashtable<?, ?>) widgets.get(0);
        assertEquals(Map.of("", Map.of("", List.of("var s='a b';t=\"c \\\" d\";"))), widgetTable);

        assertThrows(ClassCastException.class, () -> table.ImportInto(form, field, resources));
        assertEquals("name", field.getFieldFullName());
        assertThrows(ClassCastException.class, () -> ((TextWidgetHashtable) widgetTable).ImportInto(form, widget, resources));

        // an unnamed field without a parent is exported (its generated name once threw a NullPointerException)
        assertEquals(List.of(), new TextFormFieldHashtable(form, resources, new TextFormField()).get(""));
    }

    // Only an empty table imports into a field, clearing its name and flags; a widget then finds no border.
    // From JSON, the blank text key takes the JSON object under "" as a text appearance; real keys stay as sent.
    @Test
    void emptyAndJsonTables() throws Exception {
        TextFormField field = new TextFormField();
        field.setFieldName("name");
        field.setIsFieldReadOnly(true);
        new TextFormFieldHashtable(new HashMap<>()).ImportInto(form, field, resources);
        assertNull(field.getFieldName());
        assertFalse(field.getIsFieldReadOnly());
        assertThrows(NullPointerException.class, () -> new TextWidgetHashtable(new HashMap<>()).ImportInto(form, widgetOnPage(), resources));

        HashMap<String, Object> json = new HashMap<>();
        json.put("", new JSON$JsonObject(new HashMap<>(Map.of("fontSize", 9.0))));
        json.put("left", 5.0);
        TextWidgetHashtable fromJson = new TextWidgetHashtable(json);
        assertEquals(9.0, ((PdfTextAppearanceHashtable) fromJson.get("")).getDouble("fontSize"));
        assertEquals(5.0, fromJson.get("left"));
    }

    // The parts the viewer reads: bounds top-down from the page's top, colours, the form's default text
    // (auto size 0 becoming the widget's height) and the border written back into the widget's style.
    @Test
    void boundsColoursTextAndBorder() {
        TextWidgetAnnotation widget = widgetOnPage();
        assertEquals(new Rectangle2D.Double(100, 72, 200, 20), new BorderHashtable(null, new BorderStyle(), null).GetRectangleForResolution(widget));

        form.setDefaultAppearance(new PdfTextAppearance("Helv", 0));
        PdfTextAppearanceHashtable text = new PdfTextAppearanceHashtable(null, form.getDefaultAppearance(), widget.getBounds(), resources.getFonts());
        assertEquals(Map.of("fontName", "Helv", "fontSize", 20.0), text);
        assertEquals("#808080", text.ColorToString(PdfColorFactory.fromGray(0.5)));
        assertEquals("#ff0000", text.ColorToString(new PdfCmykColor(0, 1, 1, 0)));
        assertEquals("0.0,1.0,1.0,0.5", text.CmykColorToString(text.StringToCmykColor("0,1,1,0.5")));
        PdfRgbColor blue = (PdfRgbColor) text.StringToColor("#0000ff");
        assertEquals(List.of(0.0, 0.0, 1.0), List.of(blue.getR(), blue.getG(), blue.getB()));

        BorderStyle style = new BorderStyle();
        style.setWidth(2);
        style.setStyleKind(BorderStyleKind.DASHED);
        BorderHashtable border = new BorderHashtable(PdfColorFactory.fromRgb(0, 0, 1), style, null);
        assertEquals(Map.of("color", "#0000ff", "width", 2.0, "style", "dashed"), border);
        HashMap<String, Object> json = new HashMap<>(Map.of("width", 3L, "style", "inset"));
        new BorderHashtable(json).ImportInto(null, widget.getBorderStyle(), null);
        assertEquals(3, widget.getBorderStyle().getWidth());
        assertEquals(BorderStyleKind.INSET, widget.getBorderStyle().getStyleKind());
    }
}
