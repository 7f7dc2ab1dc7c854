package org.jpedal.objects;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

/**
 * names and values of the form fields of a document
 */
public class FormData {

    /** the names of the last document opened */
    private static String[] fieldNames = new String[0];

    private final String[] names, fieldValues;

    public FormData(final PDDocument doc) {
        final List<String> names = new ArrayList<>(), values = new ArrayList<>();
        final PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
        if (form != null) {
            for (final PDField field : form.getFieldTree()) {
                if (field instanceof PDTerminalField) {
                    names.add(field.getFullyQualifiedName());
                    values.add(field.getValueAsString());
                }
            }
        }
        fieldNames = this.names = names.toArray(new String[0]);
        fieldValues = values.toArray(new String[0]);
    }

    public static String[] getFieldNames() {
        return fieldNames;
    }

    /** the names of this document's fields, in the order of their values */
    public String[] getNames() {
        return names;
    }

    public String[] getFieldValues() {
        return fieldValues;
    }

    /** the field values as text, one field a line */
    public String getText() {
        return String.join("\n", fieldValues);
    }
}
