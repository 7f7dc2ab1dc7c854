/*
 * Stores drawing templates as document resources: add wraps the template in a PdfTemplateResource
 * and returns what the inherited add gives for that name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/** The drawing templates of a generated document. */
public class PdfTemplateManager extends PdfResourceManager<PdfTemplateResource> {
    public String add(String name, DrawingTemplate template) {
        return add(name, new PdfTemplateResource(template));
    }
}
