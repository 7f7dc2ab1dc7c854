package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The resources one content stream uses: local name to mid-level object, and global name to local name. */
public class ResourceMap<T> extends LinkedHashMap<String, T> {
    private final DocumentResourceMap names;
    /**
     * Global name to local name; the map itself holds local name to object.
     */
    private final Map<String, String> localNames = new HashMap<>();

    public ResourceMap(DocumentResourceMap names) {
        this.names = names;
    }

    String localName(String globalName) {
        return localNames.get(globalName);
    }

    /** The global name of the resource of that local name. */
    public String globalName(String localName) {
        // This is a linear scan that gives null when no global resource has that local name.
        for (Map.Entry<String, String> e : localNames.entrySet())
            if (e.getValue().equals(localName))
                return e.getKey();
        return null;
    }

    /**
     * Every call takes a fresh name, even for a global name already present, so callers check
     * localName first.
     */
    String add(String globalName, String prefix, T object) {
        String local = names.nextName(prefix);
        localNames.put(globalName, local);
        put(local, object);
        return local;
    }
}
