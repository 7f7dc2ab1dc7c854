package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.geom.Rectangle2D;

/**
 * The base of the annotations placed on generated pages: bounds, contents and appearance states
 * (none once read from a mid-level annotation), read from and written to a mid-level annotation.
 */
public abstract class BaseAnnotation implements Validatable {
    private PdfBounds bounds = PdfBounds.empty();
    private String contents;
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
        if (!type.isInstance(annot)) {
            throw new IllegalArgumentException("not a " + type.getSimpleName() + ": " + annot);
        }
    }

    @AtalaInternal
    public abstract Annotation makeFinalAnnot();

    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage page, GlobalResources resources, MidLevelDocument doc,
            MidLevelPdfPage mlPage, Annotation annot, ImportedObjectManager mgr) {
        Rectangle2D.Float r = annot.getRect();
        setBounds(new PdfBounds(r.x, r.y, r.width, r.height));
        setContents(annot.getContents());
        // the mid-level model carries no appearance dictionary (/AP): an imported annotation has none
        appearance = null;
    }

    @AtalaInternal
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, ProjectionContext projection) {
        PdfBounds b = getBounds();
        annot.setRect(new Rectangle2D.Float((float) b.getLeft(), (float) b.getBottom(), (float) b.getWidth(),
                (float) b.getHeight()));
        annot.setContents(getContents());
    }

    protected void validateProperties(ProblemList problems, PageRepairContext repairContext) {
    }

    @Override
    public RepairContext makeRepairContext(Object relevantObject) {
        return new PageRepairContext();
    }

    @Override
    public void validate(ProblemList problems, RepairContext repairContext) {
        validateProperties(problems, ReflectionCaster.as(repairContext, PageRepairContext.class));
    }
}
