package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/** The resources of a generated document, shared by its pages. */
public class GlobalResources {
    private final PdfFontManager fonts = new PdfFontManager();
    private final PdfImageManager images = new PdfImageManager();
    private final PdfTemplateManager templates = new PdfTemplateManager();
    private final PdfResourceManager<PdfColorSpaceResource> colorSpaces = new PdfResourceManager<>();

    public PdfFontManager getFonts() { return fonts; }
    public PdfImageManager getImages() { return images; }
    public PdfTemplateManager getTemplates() { return templates; }
    public PdfResourceManager<PdfColorSpaceResource> getColorSpaces() { return colorSpaces; }
}
