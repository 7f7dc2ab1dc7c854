package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.exporting.ResourceDictionary;
import com.ixleza.pdfdoc.generating.rendering.PdfContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * The base of the annotations placed on generated pages: bounds, contents and appearance states
 * (none once read from a mid-level annotation), read from and written to a mid-level annotation;
 * through a content renderer, the appearance states are written as its /AP.
 */
public abstract class BaseAnnotation implements Validatable {
    /**
     * Starts as empty bounds, not null.
     */
    private PdfBounds bounds = PdfBounds.empty();
    private String contents;
    /**
     * Set to null when read from a mid-level annotation, so callers of getAppearance must handle
     * null.
     */
    private AnnotationAppearance appearance = new AnnotationAppearance();

    public PdfBounds getBounds() {
        return bounds;
    }

    public void setBounds(PdfBounds value) {
        bounds = throwIfReadOnly(value);
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String value) {
        contents = throwIfReadOnly(value);
    }

    public AnnotationAppearance getAppearance() {
        return appearance;
    }

    // the hook of every setter: annotations of generated pages are always writable
    protected <T> T throwIfReadOnly(T value) {
        return value;
    }

    protected void throwOnIncorrectAnnotationType(Annotation annot, Class<?> type) {
        // Throws IllegalArgumentException for a null annotation as well, since isInstance is false
        // for null.
        if (!type.isInstance(annot)) {
            throw new IllegalArgumentException("not a " + type.getSimpleName() + ": " + annot);
        }
    }

    @AtalaInternal
    public abstract Annotation makeFinalAnnot();

    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources resources, MidLevelDocument doc,
            MidLevelPdfPage mlPage, Annotation annot, ImportedObjectManager mgr) {
        // The rectangle is read as x, y, width and height and kept in that order in the bounds.
        Rectangle2D.Float r = annot.getRect();
        // Goes through the setter, so a subclass hook on throwIfReadOnly also sees read values.
        setBounds(new PdfBounds(r.x, r.y, r.width, r.height));
        setContents(annot.getContents());
        // an /AP read from a file is not taken into the model: an imported annotation has no appearance states
        appearance = null;
    }

    @AtalaInternal
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, ProjectionContext projection) {
        PdfBounds b = getBounds();
        // Doubles are narrowed to float, so bounds lose precision past float range.
        annot.setRect(new Rectangle2D.Float((float) b.getLeft(), (float) b.getBottom(), (float) b.getWidth(),
                (float) b.getHeight()));
        annot.setContents(getContents());
        PdfContentRenderer content = ReflectionCaster.as(renderer, PdfContentRenderer.class);
        // Without a content renderer, or with no appearance, the annotation's /AP is left as it
        // was.
        if (content != null && appearance != null) {
            DelayableObject ap = new DelayableObject();
            putStates(ap, "N", appearance.getNormal(), content);
            putStates(ap, "D", appearance.getActivated(), content);
            // With no states in either map, /AP is cleared rather than written as an empty
            // dictionary.
            annot.setAP(ap.getExtraEntries().isEmpty() ? null : ap);
        }
    }

    // the states under the key (N normal, D activated), each template rendered into its own form XObject
    private static void putStates(DelayableObject ap, String key, Map<String, String> states, PdfContentRenderer content) {
        // An empty map writes no key, so /AP never holds an empty N or D.
        if (states.isEmpty())
            return;
        // One aggregator per key, shared by all the states under that key.
        ResourceAggregator forms = new ResourceAggregator(content.getContext(), new ResourceDictionary(), null);
        DelayableObject byState = new DelayableObject();
        for (Map.Entry<String, String> e : states.entrySet())
            byState.getExtraEntries().put(e.getKey(), forms.renderForm(content, e.getValue()));
        ap.getExtraEntries().put(key, byState);
    }

    protected void validateProperties(ProblemList problems, PageRepairContext repairContext) {
    }

    @Override
    public RepairContext makeRepairContext(Object relevantObject) {
        // The object passed is not used; each call gives a new page repair context.
        return new PageRepairContext();
    }

    @Override
    public void validate(ProblemList problems, RepairContext repairContext) {
        // Subclasses check their own properties by overriding validateProperties; this base checks
        // none.
        validateProperties(problems, ReflectionCaster.as(repairContext, PageRepairContext.class));
    }
}
