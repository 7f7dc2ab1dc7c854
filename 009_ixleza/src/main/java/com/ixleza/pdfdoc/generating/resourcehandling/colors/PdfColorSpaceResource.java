package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

/** A colour space resource of a generated document. */
public class PdfColorSpaceResource extends PdfResource {
}
