package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.ArrayList;
import java.util.List;

/** A document being generated: its pages and the resources they share. */
public class PdfGeneratedDocument {
    /**
     * Both the page list and the resources are live: callers change them in place.
     */
    private final List<BasePage> pages = new ArrayList<>();
    private final GlobalResources resources = new GlobalResources();

    public List<BasePage> getPages() { return pages; }

    public GlobalResources getResources() { return resources; }
}
