package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;
import java.util.Map;

/** The resources of one kind in a generated document, by name. */
public class PdfResourceManager<T extends PdfResource> {
    /**
     * Insertion order is kept, so iteration follows the order of adding.
     */
    private final Map<String, T> resources = new LinkedHashMap<>();

    public boolean contains(String name) {
        return resources.containsKey(name);
    }

    public T get(String name) {
        // Gives null for a name not added.
        return resources.get(name);
    }

    /** Adds a resource under a name no other resource of this kind has; gives the name. */
    public String add(String name, T resource) {
        if (name == null || resource == null)
            throw new IllegalArgumentException("name and resource must not be null");
        // Duplicates are rejected rather than replaced, so no resource is dropped without being
        // disposed.
        if (resources.containsKey(name))
            throw new IllegalArgumentException("a resource is already named " + name);
        resources.put(name, resource);
        return name;
    }

    public void remove(String name) {
        // The removed resource is disposed. An unknown name does nothing.
        T r = resources.remove(name);
        if (r != null)
            r.dispose();
    }
}
