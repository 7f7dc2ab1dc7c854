package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

/**
 * Allow separation of low level drawing capabilities for a page, page-like
 * template, or a size-restricted block of content. Provided mechanism for
 * making template surfaces for the case when the size of the intended destination
 * of that template may be different than the page size.
 */
public abstract class PdfPageRenderer
{
	private PdfTextSurface		textSurface;
	private PdfDrawingSurface	drawingSurface;
	private GlobalResources globalResources;
	private PdfPageRenderer parentPageRenderer;

	public PdfPageRenderer( GlobalResources globalResources )
	{
		if( globalResources == null )
			throw new IllegalArgumentException(strings);

		this.setGlobalResources( globalResources );
	}
	
	/**
	 * save graphics state on drawing surface
	 */
	public abstract void gSave();
	
	/**
	 * restore graphics state on drawing surface
	 */
	public abstract void gRestore();

	/**
	 * Get the PdfTextSurface for this PdfPageRenderer
	 */
	public final PdfTextSurface getTextSurface()
	{
		return textSurface;
	}

	/**
	 * Set the text surface of this page renderer.
	 */
	protected final void setTextSurface( PdfTextSurface textSurface )
	{
		this.textSurface = textSurface;
	}

	/**
	 * Gets the drawing surface corresponding to this page renderer.
	 */
	public final PdfDrawingSurface getDrawingSurface()
	{
		return drawingSurface;
	}

	/**
	 * Sets the current page's drawing surface.
	 * 
	 * @param drawingSurface
	 *            The drawing surface that the PDF manipulates to create the
	 *            page.
	 */
	protected final void setDrawingSurface( PdfDrawingSurface drawingSurface )
	{
		this.drawingSurface = drawingSurface;
	}

	public final GlobalResources getGlobalResources()
	{
		return globalResources;
	}

	private final void setGlobalResources( GlobalResources globalResources )
	{
		this.globalResources = globalResources;
	}

	@AtalaInternal
	public abstract void applyStrokeColorToGraphics( PdfColor strokeColor );
	@AtalaInternal
	public abstract void applyFillColorToGraphics( PdfColor fillColor );

	/**
	 * <p>The parent page renderer is the renderer for this DrawingTemplate's 
	 *parent.</p>
	 */
	public final PdfPageRenderer getParentPageRenderer()
	{
		return parentPageRenderer;
	}

	protected final void setParentPageRenderer( PdfPageRenderer parent )
	{
		this.parentPageRenderer = parent;
	}
	
	/**
     * Makes a renderer for the given template whose parent is this renderer's
     * parent, or this renderer if it has none.
     */
    public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate template)
    {
        PdfPageRenderer r = llMakeDrawingTemplateRenderer(template);
        r.setParentPageRenderer( getParentPageRenderer() != null ? getParentPageRenderer() : this );
        return r;
    }
	
    /**
     * Creates the renderer for the given drawing template.
     */
    protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer( DrawingTemplate pt );

	private final static String strings;
	// Decodes the XOR-obfuscated message string
	static {
	    String k = "";
	    char[] cs = k.toCharArray();
	    for (int i = 0; i < cs.length; i++) {
	        cs[i] ^= i % 5 == 0 ? 67 :
	                 i % 5 == 1 ? 126 :
	                 i % 5 == 2 ? 90 :
	                 i % 5 == 3 ? 36 : 47;
	    }
	    strings = new String(cs).intern();
	}
}
