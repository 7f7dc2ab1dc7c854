package com.ixleza.imaging.webcontrols.formfields;

/** A key and its value. */
public class DictionaryEntry {
    /**
     * The fields are final, but the value object itself may still change.
     */
    public final String Key;
    public final Object Value;

    public DictionaryEntry(String key, Object value) {
        Key = key;
        Value = value;
    }
}
