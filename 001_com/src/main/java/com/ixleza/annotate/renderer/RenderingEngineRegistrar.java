/*
 * Maps annotation classes to factories for their rendering engines and hands out a fresh engine
 * for a given class. The single instance fills its map once in the private constructor and only
 * reads it afterwards. Lookup walks up the class hierarchy, so a subclass without its own entry
 * uses its nearest registered ancestor's engine.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;
import com.ixleza.annotate.LineData;
import com.ixleza.annotate.LinesData;
import com.ixleza.annotate.PolygonData;
import com.ixleza.annotate.RectangleData;
import com.ixleza.annotate.ReferencedImageData;
import com.ixleza.annotate.RubberStampData;
import com.ixleza.annotate.TextData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Knows the rendering engine of each kind of annotation. */
public class RenderingEngineRegistrar {
    /**
     * Created eagerly when the class loads; getInstance() always returns this one object.
     */
    private static final RenderingEngineRegistrar instance = new RenderingEngineRegistrar();

    /**
     * Suppliers, not engines: an engine keeps the graphics and resolution of its last render in
     * fields, so each caller gets its own.
     */
    private final Map<Class<?>, Supplier<AnnotationRenderingEngine>> engines =
            new HashMap<Class<?>, Supplier<AnnotationRenderingEngine>>();

    private RenderingEngineRegistrar() {
        engines.put(EllipseData.class, EllipseRenderingEngine::new);
        engines.put(RectangleData.class, RectangleRenderingEngine::new);
        engines.put(PolygonData.class, PolygonRenderingEngine::new);
        engines.put(FreehandData.class, FreehandRenderingEngine::new);
        engines.put(LineData.class, LineRenderingEngine::new);
        engines.put(LinesData.class, LinesRenderingEngine::new);
        engines.put(TextData.class, TextRenderingEngine::new);
        engines.put(RubberStampData.class, RubberStampRenderingEngine::new);
        engines.put(EmbeddedImageData.class, EmbeddedImageRenderingEngine::new);
        engines.put(ReferencedImageData.class, ReferencedImageRenderingEngine::new);
    }

    public static RenderingEngineRegistrar getInstance() {
        return instance;
    }

    /** A new engine for the annotation type or its nearest registered superclass; null if none. */
    public AnnotationRenderingEngine getRenderingEngine(Class<? extends AnnotationData> annotationType) {
        // RubberStampData extends TextData but has its own entry, so it gets
        // RubberStampRenderingEngine; a TextData subclass with no entry stops one step up and gets
        // TextRenderingEngine. The loop ends after Object, which has no entry, and a null argument
        // skips it; both return null.
        for (Class<?> type = annotationType; type != null; type = type.getSuperclass()) {
            Supplier<AnnotationRenderingEngine> engine = engines.get(type);
            if (engine != null)
                return engine.get();
        }
        return null;
    }
}
