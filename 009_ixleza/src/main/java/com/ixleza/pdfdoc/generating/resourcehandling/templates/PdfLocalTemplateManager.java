/*
 * Resolves template names used by one content stream against the document-wide templates.
 * hasResource checks that the global template collection holds the name. For such a name, a
 * PdfObjectReference is built from that template's bounds with a fresh, empty ResourceDictionary;
 * "Fm" is the prefix this kind hands to the inherited local resource manager.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.exporting.ResourceDictionary;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceMap;
import com.ixleza.pdfdoc.midlevel.PdfObjectReference;

/** The templates a content stream places: one form XObject each, filled when the resources are aggregated. */
public class PdfLocalTemplateManager extends PdfLocalResourceManager<PdfObjectReference> {
    public PdfLocalTemplateManager(ResourceMap<PdfObjectReference> resources) {
        super(resources);
    }

    @Override
    protected PdfObjectReference makeMLPdfObjectForGlobalResource(String name, GlobalResources globalResources) {
        // get(name) is not checked here, so a name that hasResource would reject fails.
        return new PdfObjectReference(globalResources.getTemplates().get(name).getTemplate().getBounds(), new ResourceDictionary());
    }

    @Override
    protected boolean hasResource(String name, GlobalResources globalResources) {
        return globalResources.getTemplates().contains(name);
    }

    @Override
    protected String getPrefix() { return "Fm"; }
}
