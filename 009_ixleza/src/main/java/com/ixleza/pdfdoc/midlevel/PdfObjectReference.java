package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * A form XObject (an appearance or template stream): its bounding box, resources and content.
 * It is also the object of the model that is always held by reference (the N, R and D entries of a reference set).
 */
@AtalaInternal
public class PdfObjectReference extends PdfStream {
    private final PdfBounds bBox;
    private final ResourceProvider resources;

    /**
     * No bounding box and no resources; toStream then leaves BBox out.
     */
    public PdfObjectReference() {
        this(null, null);
    }

    public PdfObjectReference(PdfBounds bBox, ResourceProvider resources) {
        this.bBox = bBox;
        this.resources = resources;
    }

    public PdfBounds getBBox() { return bBox; }

    public ResourceProvider getResources() { return resources; }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        // Type, Subtype and BBox are put in at each write, so the dictionary always names a form
        // XObject. BBox is ordered left, bottom, right, top.
        getExtraEntries().put("Type", PdfName.fromString("XObject"));
        getExtraEntries().put("Subtype", PdfName.fromString("Form"));
        if (bBox != null) {
            getExtraEntries().put("BBox", new double[] { bBox.getLeft(), bBox.getBottom(), bBox.getRight(), bBox.getTop() });
        }
        // Put even when resources is null.
        getExtraEntries().put("Resources", resources);
        // The entries must be in place before the base class writes the dictionary.
        super.toStream(owner, writer);
    }
}
