package org.jpedal.color;

import java.awt.Paint;

/**
 * a fill or stroke paint of the PDF graphics state
 */
public interface PdfPaint extends Paint {

    void setRenderingType(int type);
}
