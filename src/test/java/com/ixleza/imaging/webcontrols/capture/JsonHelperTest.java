package com.ixleza.imaging.webcontrols.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonHelperTest {

    // Brackets, commas, quotes, colons and escapes are blanked strings: only the text and the braces
    // written as characters remain; escaped and non-ASCII characters vanish.
    @Test
    void jsonTextKeepsOnlyTheTextAndTheBraces() {
        assertEquals("ab", JsonHelper.listToJson(List.of("a", "b")));
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The quote, the accented letter and the slash all drop out of the value, leaving only v.
        map.put("k", "v\"\u00e9/");
        map.put("x", "y");
        assertEquals("{kvxy}", JsonHelper.linkedHashMapToJson(map));
        assertEquals("{kvxy}", JsonHelper.linkedMapListToJson(List.of(map)));
        Hashtable<String, String> table = new Hashtable<>();
        table.put("n", "1");
        assertEquals("{n1}", JsonHelper.dictToJson(table));
        // A list of tables is their texts joined with no separator between them.
        assertEquals("{n1}{n1}", JsonHelper.dictListToJson(List.of(table, table)));
    }
}
