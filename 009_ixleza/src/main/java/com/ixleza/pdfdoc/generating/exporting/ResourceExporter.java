/*
 * Copies one font from a content's local font resources into a ResourceDictionary and returns its
 * local name for use in that content.
 */
package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.pdfdoc.midlevel.ResourceProvider;

/** Puts single resources (the font of an appearance string) into a /Resources dictionary. */
public class ResourceExporter {
    private final ResourceDictionary resources;

    public ResourceExporter(PdfDocumentWriter writer, ResourceProvider resources, ImportResourceInfo importInfo) {
        // Only a ResourceDictionary offers put, so any other provider ends in a PdfException.
        this.resources = ReflectionCaster.as(resources, ResourceDictionary.class);
        if (this.resources == null)
            throw new PdfException("resources of generated content must be a ResourceDictionary");
    }

    /** Adds the global font under its local name and gives that name. */
    public String aggregateFont(LocalResources local, GlobalResources global, String fontName) {
        // The local name comes from the local font resources given the global one; the font stored
        // is whatever those local resources hold under that name.
        String name = local.getFonts().localResourceNameForGlobalResource(fontName, global);
        resources.put(ResourceKey.FONT, name, local.getFonts().getResources().get(name));
        return name;
    }
}
