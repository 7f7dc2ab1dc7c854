package com.ixleza.pdfdoc.midlevel;

import java.util.Map;

/** Turns the .NET type names written in XMP annotation data into Java class names. */
public final class TypeNameConverter {
    private static final Map<String, String> SYSTEM_TYPES = Map.of(
            "System.String", "java.lang.String",
            "System.Double", "java.lang.Double",
            "System.Single", "java.lang.Float",
            "System.Int32", "java.lang.Integer",
            "System.Boolean", "java.lang.Boolean",
            "System.DateTime", "java.util.Date",
            "System.Collections.ArrayList", "java.util.ArrayList",
            "System.Drawing.PointF", "java.awt.geom.Point2D$Double");

    private TypeNameConverter() {
    }

    /**
     * The Java name of an XMP type name: the assembly after a comma is dropped, system types map to
     * their Java counterparts and a type of an "Annotate" namespace to the same name in
     * com.ixleza.annotate. Any other name is returned as it is.
     */
    public static String toJavaTypeName(String xmpTypeName) {
        // Keeps what comes before the first comma: "System.String, mscorlib" gives
        // "System.String". A null argument throws NullPointerException.
        String name = xmpTypeName.split(",")[0].trim();
        String javaName = SYSTEM_TYPES.get(name);
        if (javaName != null)
            return javaName;
        int dot = name.lastIndexOf('.');
        // The namespace test ignores case: "My.Annotate.Note" gives "com.ixleza.annotate.Note". A
        // bare "Annotate.Note" passes through unchanged, because its namespace lacks the leading
        // dot.
        if (dot > 0 && name.substring(0, dot).toLowerCase().endsWith(".annotate"))
            return "com.ixleza.annotate." + name.substring(dot + 1);
        return name;
    }
}
