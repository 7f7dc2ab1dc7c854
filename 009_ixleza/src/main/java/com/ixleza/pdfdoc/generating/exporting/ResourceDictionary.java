package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.pdfdoc.midlevel.ResourceProvider;

/** A /Resources dictionary being filled for generated content (kept in a model object's entries). */
public class ResourceDictionary extends DelayableObject implements ResourceProvider {
    private final DelayableObject target;

    /** Resources kept in this dictionary itself. */
    public ResourceDictionary() {
        target = this;
    }

    /** Resources kept in the given object's entries (a page's resources). */
    public ResourceDictionary(DelayableObject target) {
        this.target = target;
    }

    @Override
    public Object getResourceClass(ResourceKey key) {
        // The raw entry under the key's PDF name; it may be null or something other than a
        // dictionary.
        return target.getExtraEntries().get(key.getPdfName());
    }

    @Override
    public Object getResource(ResourceKey key, String name) {
        Object c = getResourceClass(key);
        // Null when the category is missing or is not a dictionary.
        return c instanceof DelayableObject ? ((DelayableObject) c).getExtraEntries().get(name) : null;
    }

    public void put(ResourceKey key, String name, Object resource) {
        Object c = getResourceClass(key);
        // A missing category, or one that is not a DelayableObject, is replaced by a new empty
        // one, so any earlier value there is lost.
        if (!(c instanceof DelayableObject)) {
            c = new DelayableObject();
            target.getExtraEntries().put(key.getPdfName(), c);
        }
        ((DelayableObject) c).getExtraEntries().put(name, resource);
    }
}
