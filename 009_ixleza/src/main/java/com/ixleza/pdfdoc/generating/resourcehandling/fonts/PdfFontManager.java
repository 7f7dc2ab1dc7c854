package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/** The fonts of a generated document. */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
}
