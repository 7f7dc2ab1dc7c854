package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class FieldValidationTest {

    // The "required" keyword and the type names are blanked strings: an empty "required" value marks
    // a required field, and a field whose type name is empty is checked as a date.
    @Test
    void batchFieldsPassWithValuesAndFailForAMissingRequiredValue() {
        LinkedHashMap<String, BatchTypeBatchField> fields = new LinkedHashMap<>();
        BatchTypeBatchField name = new BatchTypeBatchField();
        name.name = "Customer";
        name.fieldTypeName = "text";
        name.required = "";
        name.value = "Smith";
        fields.put(name.name, name);
        assertDoesNotThrow(() -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));

        name.value = "";
        assertThrows(IllegalArgumentException.class, () -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));
    }

    // a date field that is not required may be left blank; a bad date is still refused
    @Test
    void anOptionalDateFieldMayBeBlank() {
        BatchTypeBatchField batchDate = new BatchTypeBatchField();
        batchDate.fieldTypeName = "";
        batchDate.value = "";
        assertDoesNotThrow(batchDate::Validate);
        batchDate.value = "not a date";
        assertThrows(IllegalArgumentException.class, batchDate::Validate);

        IndexFieldDefinition indexDate = new IndexFieldDefinition();
        indexDate.fieldTypeName = "";
        indexDate.fieldValue = "";
        assertDoesNotThrow(indexDate::Validate);
    }

    @Test
    void indexFieldsPassWithValuesAndFailForAMissingRequiredValueOrABadDate() {
        LinkedHashMap<String, IndexFieldDefinition> fields = new LinkedHashMap<>();
        IndexFieldDefinition date = new IndexFieldDefinition();
        date.name = "Received";
        date.fieldTypeName = "";
        date.fieldValue = "1/2/25";
        fields.put(date.name, date);
        assertDoesNotThrow(() -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));

        date.fieldValue = "not a date";
        assertThrows(IllegalArgumentException.class, () -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));

        date.fieldValue = null;
        date.required = "";
        assertThrows(IllegalArgumentException.class, () -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));
    }
}
