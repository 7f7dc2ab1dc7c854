package org.jpedal.objects.raw;

import org.apache.pdfbox.cos.COSBase;

/**
 * an image used as a mask (its samples stay single values)
 */
public class MaskObject extends PdfObject {

    /**
     * Reads its dictionary like PdfObject; only the type marks it as a mask.
     */
    public MaskObject(final COSBase object) {
        super(object);
    }
}
