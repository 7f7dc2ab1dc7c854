/*
 * Adds fonts to a content stream's resources and records, per local font name, the characters
 * drawn with it. Fonts are checked and fetched in the document's font manager and stored locally
 * under names prefixed "F".
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The fonts a content stream uses, with the characters it draws in each. */
public class PdfLocalFontManager extends PdfLocalResourceManager<Object> {
    private final Map<String, Set<Character>> glyphUsage = new HashMap<>();

    public PdfLocalFontManager(ResourceMap<Object> resources) {
        super(resources);
    }

    /**
     * Creates an empty set on first request, so callers can add to the result directly; the
     * TreeSet keeps characters in char order without duplicates.
     */
    public Set<Character> getGlyphUsage(String localName) {
        return glyphUsage.computeIfAbsent(localName, k -> new TreeSet<>());
    }

    @Override
    protected Object makeMLPdfObjectForGlobalResource(String name, GlobalResources globalResources) {
        // Stores the document's font resource itself, typed only as Object.
        return globalResources.getFonts().get(name);
    }

    @Override
    protected boolean hasResource(String name, GlobalResources globalResources) {
        return globalResources.getFonts().contains(name);
    }

    @Override
    protected String getPrefix() { return "F"; }
}
