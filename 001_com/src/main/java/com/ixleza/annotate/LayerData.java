/*
 * Layer annotation whose items are deep-copied on clone.
 */
package com.ixleza.annotate;

import java.util.ArrayList;
import java.util.List;

/** A group of annotations. */
public class LayerData extends AnnotationData
{
    private ArrayList<AnnotationData> items = new ArrayList<AnnotationData>();

    public List<AnnotationData> getItems() { return items; }
    public void setItems(ArrayList<AnnotationData> items) { this.items = items; }

    @Override
    public LayerData clone()
    {
        LayerData copy = (LayerData) super.clone();
        copy.items = new ArrayList<AnnotationData>();
        // Each item is cloned through its own clone(), so nested layers copy recursively and the
        // copy shares no item.
        for (AnnotationData item : items)
            copy.items.add(item.clone());
        return copy;
    }
}
