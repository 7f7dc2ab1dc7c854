/*
 * Pairs a name with a drawing template, both fixed at construction; neither is checked, so a null
 * for either is stored and returned as given.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A drawing template with the name it is installed under.
 */
public class StringDrawingTemplatePair {
    private final String name;
    private final DrawingTemplate template;

    public StringDrawingTemplatePair(String name, DrawingTemplate template) {
        this.name = name;
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public DrawingTemplate getTemplate() {
        return template;
    }
}
