package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/** The images of a generated document. */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {
}
