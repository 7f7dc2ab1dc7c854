/*
 * Bundles one content stream's managers for fonts, images, templates and colour spaces with the
 * document's name counter and the import resource info. Each manager gets its own ResourceMap, so
 * global-to-local lookups stay per kind, while all four maps draw names from the one
 * DocumentResourceMap.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfLocalColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfLocalFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;

/** The resources one content stream uses, by kind. */
public class LocalResources {
    private final DocumentResourceMap documentResourceMap;
    /**
     * Kept only to be handed out by its getter.
     */
    private final ImportResourceInfo importResourceInfo;
    private final PdfLocalFontManager fonts;
    private final PdfLocalImageManager images;
    private final PdfLocalTemplateManager templates;
    private final PdfLocalColorSpaceManager colorSpaces;

    public LocalResources(DocumentResourceMap documentResourceMap, ImportResourceInfo importResourceInfo) {
        this.documentResourceMap = documentResourceMap;
        this.importResourceInfo = importResourceInfo;
        // Sharing the counter keeps local names unique across kinds: a first font then a first
        // colour space get F1 and CS2, not F1 and CS1.
        fonts = new PdfLocalFontManager(new ResourceMap<>(documentResourceMap));
        images = new PdfLocalImageManager(new ResourceMap<>(documentResourceMap));
        templates = new PdfLocalTemplateManager(new ResourceMap<>(documentResourceMap));
        colorSpaces = new PdfLocalColorSpaceManager(new ResourceMap<>(documentResourceMap));
    }

    public DocumentResourceMap getDocumentResourceMap() { return documentResourceMap; }
    public ImportResourceInfo getImportResourceInfo() { return importResourceInfo; }
    public PdfLocalFontManager getFonts() { return fonts; }
    public PdfLocalImageManager getImages() { return images; }
    public PdfLocalTemplateManager getTemplates() { return templates; }
    public PdfLocalColorSpaceManager getColorSpaces() { return colorSpaces; }
}
