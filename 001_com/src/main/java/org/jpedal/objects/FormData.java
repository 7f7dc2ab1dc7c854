package org.jpedal.objects;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

/**
 * names and values of the form fields of the last document opened
 */
public class FormData {

    /** read statically by callers, so it holds the names of the last document opened */
    private static String[] fieldNames = new String[0];

    private final String[] fieldValues;

    public FormData(final PDDocument doc) {
        final List<String> names = new ArrayList<>(), values = new ArrayList<>();
        final PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
        if (form != null) {
            for (final PDField field : form.getFieldTree()) {
                // Only terminal fields hold values; parent nodes are skipped, so names and values
                // match index for index.
                if (field instanceof PDTerminalField) {
                    names.add(field.getFullyQualifiedName());
                    values.add(field.getValueAsString());
                }
            }
        }
        // Replaced on every construction, even when there is no form, so it always holds the last
        // document's names.
        fieldNames = names.toArray(new String[0]);
        fieldValues = values.toArray(new String[0]);
    }

    public static String[] getFieldNames() {
        return fieldNames;
    }

    public String[] getFieldValues() {
        return fieldValues;
    }

    /** the field values as text, one field a line */
    public String getText() {
        // No fields gives an empty string.
        return String.join("\n", fieldValues);
    }
}
