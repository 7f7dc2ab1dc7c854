package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Something that owns resources: a page, a form or a pattern.
 */
@AtalaInternal
public interface ResourceProvider {
    // the named resource of the category, or null
    Object getResource(ResourceKey key, String name);

    // the category's sub-dictionary of the resources, or null
    Object getResourceClass(ResourceKey key);
}
