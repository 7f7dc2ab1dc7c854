package com.ixleza.imaging.webcontrols;

import java.util.HashMap;

/**
 * An object of the web controls' JSON text: its members by name. The class is named as its callers import
 * JSON's JsonObject.
 */
public class JSON$JsonObject {
    /**
     * The map passed in is held as it is, so changes to it show through getHashMap.
     */
    private final HashMap hashMap;

    public JSON$JsonObject(HashMap hashMap) {
        this.hashMap = hashMap;
    }

    public HashMap getHashMap() {
        return hashMap;
    }
}
