package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import javax.imageio.stream.ImageInputStream;

/** A TrueType font file used as a font of a generated document. */
public class PdfTrueTypeFontResource extends PdfFontResource {
    /**
     * The metrics are read from the font file here, so the stream must be readable when the
     * resource is made.
     */
    public PdfTrueTypeFontResource(ImageInputStream fontFile) {
        setMetrics(new PdfTTFontMetrics(fontFile));
    }
}
