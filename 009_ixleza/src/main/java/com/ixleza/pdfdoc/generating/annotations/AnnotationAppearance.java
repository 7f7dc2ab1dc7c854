package com.ixleza.pdfdoc.generating.annotations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The appearance states of an annotation: for each state name, the name of the template drawn.
 */
public class AnnotationAppearance {
    /**
     * Insertion-ordered maps, so states are written in the order they were added.
     */
    private final Map<String, String> normal = new LinkedHashMap<String, String>();
    private final Map<String, String> activated = new LinkedHashMap<String, String>();

    public Map<String, String> getNormal() {
        return normal;
    }

    public Map<String, String> getActivated() {
        return activated;
    }
}
