package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/** A drawing template kept as a document resource (a form XObject when written). */
public class PdfTemplateResource extends PdfResource {
    private final DrawingTemplate template;

    public PdfTemplateResource(DrawingTemplate template) {
        this.template = template;
    }

    public DrawingTemplate getTemplate() { return template; }
}
