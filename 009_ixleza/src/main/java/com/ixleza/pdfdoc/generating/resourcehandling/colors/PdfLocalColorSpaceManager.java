/*
 * Supplies the colour-space hooks of the local resource manager: a colour space is looked up by
 * name in the document's colour space manager, and its array is stored locally under a name
 * prefixed "CS".
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceMap;
import com.ixleza.pdfdoc.internals.MlArray;

/** The colour spaces a content stream uses. */
public class PdfLocalColorSpaceManager extends PdfLocalResourceManager<MlArray> {
    public PdfLocalColorSpaceManager(ResourceMap<MlArray> resources) {
        super(resources);
    }

    @Override
    protected MlArray makeMLPdfObjectForGlobalResource(String name, GlobalResources globalResources) {
        // Relies on hasResource having passed first, as localResourceNameForGlobalResource
        // ensures; for an absent name get returns null and this chain throws NullPointerException.
        return globalResources.getColorSpaces().get(name).getColorSpaceHolder().getColorSpace();
    }

    @Override
    protected boolean hasResource(String name, GlobalResources globalResources) {
        return globalResources.getColorSpaces().contains(name);
    }

    @Override
    protected String getPrefix() { return "CS"; }
}
