/*
 * Keeps name-value strings in a static map keyed by identity, then by token, then by name; both
 * methods synchronize on the class, so a read sees every finished write.
 */
package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/**
 * Name-value metadata that a product keeps under a token, one store per product identity.
 */
@AtalaInternal
public final class ProductMetadata
{
    private static final Map<Identity, Map<ProductToken, Map<String, String>>> data = new HashMap<>();

    private ProductMetadata()
    { }

    public static synchronized void setData(ProductToken token, Identity identity, String name, String value)
    {
        data.computeIfAbsent(identity, k -> new HashMap<>()).computeIfAbsent(token, k -> new HashMap<>()).put(name, value);
    }

    public static synchronized String getData(ProductToken token, Identity identity, String name)
    {
        // A missing identity or token gives null, just as a missing name does.
        Map<String, String> values = data.getOrDefault(identity, Map.of()).get(token);
        return values == null ? null : values.get(name);
    }
}
