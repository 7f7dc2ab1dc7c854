package org.jpedal.parser;

import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.jpedal.objects.raw.PdfObject;

/**
 * the resources of the page or form being parsed, by resource type
 */
public class ResourceData {

    /** resource types and their subdictionary names */
    private static final Map<Integer, COSName> TYPES = Map.of(1, COSName.COLORSPACE, 4, COSName.PATTERN, 5, COSName.SHADING);

    private final PDResources resources;

    /** values set while parsing, by type then key */
    private final Map<Integer, Map<String, Integer>> values = new HashMap<>();

    /** where output goes when it is not drawn directly, null if none */
    public Object outputTarget;

    public ResourceData(final PDResources resources) {
        this.resources = resources;
    }

    /** the named resource of the type (4 pattern, 5 shading), null if absent; of a shading pattern its shading */
    public Object getResource(final int type, final String name) {
        // Only types 1, 4 and 5 are mapped to a resource subdictionary.
        final COSDictionary dict = resources.getCOSObject().getCOSDictionary(TYPES.get(type));
        COSBase value = dict == null ? null : dict.getDictionaryObject(COSName.getPDFName(name));
        // A shading pattern keeps its shading under Shading. That inner dictionary is returned, so
        // callers get a shading either way.
        if (value instanceof COSDictionary && ((COSDictionary) value).containsKey(COSName.SHADING)) {
            value = ((COSDictionary) value).getDictionaryObject(COSName.SHADING);
        }
        return value == null ? null : new PdfObject(value);
    }

    public void setResourceValue(final int type, final int value, final String key) {
        // A later value for the same type and key replaces the earlier one.
        values.computeIfAbsent(type, t -> new HashMap<>()).put(key, value);
    }
}
