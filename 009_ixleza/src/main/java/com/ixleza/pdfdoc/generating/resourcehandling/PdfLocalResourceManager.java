package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

/** The resources of one kind that a content stream uses, by local name. */
public abstract class PdfLocalResourceManager<T> {
    private final ResourceMap<T> resources;

    protected PdfLocalResourceManager(ResourceMap<T> resources) {
        this.resources = resources;
    }

    public ResourceMap<T> getResources() { return resources; }

    protected abstract T makeMLPdfObjectForGlobalResource(String name, GlobalResources globalResources);

    protected abstract boolean hasResource(String name, GlobalResources globalResources);

    protected abstract String getPrefix();

    /** The local name of the global resource, which is added on its first use. */
    public String localResourceNameForGlobalResource(String globalName, GlobalResources globalResources) {
        // A repeated use gives back the local name from its first use.
        String local = resources.localName(globalName);
        if (local != null)
            return local;
        // Checked before the object is made, so the subclass factory can expect the global
        // resource to exist.
        if (!hasResource(globalName, globalResources))
            throw new PdfException("no resource named " + globalName);
        // The new local name comes from the document counter and need not equal the global name.
        return resources.add(globalName, getPrefix(), makeMLPdfObjectForGlobalResource(globalName, globalResources));
    }
}
