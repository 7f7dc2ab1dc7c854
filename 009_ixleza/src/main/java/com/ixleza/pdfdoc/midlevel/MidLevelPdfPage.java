package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.exporting.ResourceDictionary;
import com.ixleza.products.AtalaInternal;

/**
 * A page dictionary read from a file, giving its resources; a page without /Resources
 * takes those of its nearest ancestor that has them. Generated content adds its resources
 * to the page's resource dictionary.
 */
@AtalaInternal
public class MidLevelPdfPage implements ResourceProvider {
    private final MidLevelDocument document;
    private final PdfDictionary page;
    /**
     * Starts empty and is separate from the file's Resources, which the lookups below never read.
     */
    private final ResourceDictionary resources = new ResourceDictionary();

    public MidLevelPdfPage(MidLevelDocument document, PdfDictionary page) {
        this.document = document;
        this.page = page;
    }

    @Override
    public Object getResourceClass(ResourceKey key) {
        PdfDictionary node = page;
        // The page is searched first, then each Parent up to 64 levels; the first node with
        // Resources decides, even when its value is not a dictionary.
        for (int depth = 0; node != null && depth < 64; depth++) {
            PdfObject resources = node.get("Resources");
            if (resources != null) {
                PdfObject res = document.dereferenceFileObjectIfNeeded(resources);
                // The category, for example Font, is dereferenced so the caller gets a direct
                // dictionary.
                return res instanceof PdfDictionary
                        ? document.dereferenceFileObjectIfNeeded(((PdfDictionary) res).get(key.getPdfName()))
                        : null;
            }
            PdfObject parent = node.get("Parent");
            node = parent == null ? null : (PdfDictionary) document.dereferenceFileObjectIfNeeded(parent);
        }
        return null;
    }

    @Override
    public Object getResource(ResourceKey key, String name) {
        Object category = getResourceClass(key);
        if (!(category instanceof PdfDictionary))
            return null;
        return document.dereferenceFileObjectIfNeeded(((PdfDictionary) category).get(name));
    }

    /** The resource dictionary that generated content fills. */
    public ResourceDictionary getResources() {
        return resources;
    }
}
