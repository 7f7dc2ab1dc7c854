/*
 * Renders a template's drawing tree into one concatenated image input stream, then merges the
 * template's imported resources into the target resource set. renderTree walks the tree
 * depth-first. Group nodes get optional preRender/postRender hooks around their children. Stream
 * nodes splice their own content in after any pending graphics are flushed, and other nodes draw
 * into the context's shared graphics buffer. Renderers for nested templates link through parent,
 * so a template that would contain itself is rejected at construction.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.GraphicsWriter;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectReference;
import com.ixleza.pdfdoc.midlevel.ConcatenatedImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TemplateRenderer
{
	private final PdfContentRenderer renderContext;
	private final PdfObjectReference resources;
	private final PdfTemplateResource template;
	/**
	 * Renderer of the enclosing template, or null at top level; referencesTemplate walks this
	 * chain.
	 */
	private final TemplateRenderer parent;
	private final PdfDocumentWriter document;
	/**
	 * Error messages for the constructor checks, filled once by the static initializer.
	 */
	private static final String[] decodedStrings;
	

	public TemplateRenderer( PdfDocumentWriter document, PdfContentRenderer renderContext, PdfObjectReference resources, String resourceName, PdfTemplateResource template, TemplateRenderer parent )
	{
		// Each required argument is checked in turn, and a null one throws with its own message;
		// only parent may be null.
		if (renderContext == null)
			throw new IllegalArgumentException((String) decodedStrings[2]);
		if (resources == null)
			throw new IllegalArgumentException((String) decodedStrings[1]);
		if (resourceName == null)
			throw new IllegalArgumentException((String) decodedStrings[5]);
		if (template == null)
			throw new IllegalArgumentException((String) decodedStrings[4]);
		if (document == null)
			throw new IllegalArgumentException((String) decodedStrings[0]);
		
		// a template that is already being rendered higher up would recurse forever
		if ((parent != null) && (parent.referencesTemplate( template )))
			throw new PdfException((String) decodedStrings[3] + resourceName);

		this.parent = parent;
		this.renderContext = renderContext;
		this.resources = resources;
		this.template = template;
		this.document = document;
	}

	/**
	 * Compares by reference, not equals, walking up the parent chain. For example, if A renders B
	 * and B tries to render A, B's check reaches A's renderer and returns true.
	 */
	private boolean referencesTemplate( PdfTemplateResource r )
	{
		if ((r == this.template))
			return true;

		if ((this.parent == null))
			return false;

		return this.parent.referencesTemplate( r );
	}


	/**
	 * The tree is rendered first, and only then are the import resources aggregated. The stream is
	 * returned with all segments in drawing order.
	 */
	public ImageInputStream render()
	{
		ConcatenatedImageInputStream streams = new ConcatenatedImageInputStream();

		renderTree( this.renderContext, this.template.getTemplate().getDrawingList(), streams );

    	ResourceAggregator aggregator =
    			new ResourceAggregator(this.document,
    			      this.resources.getResources(),
    			      this.template.getTemplate()
    			      .getImportResourceInfo());

		aggregator.aggregate( this.renderContext );
		return streams;
	}


	@SuppressWarnings("unchecked")
	private static void renderTree( PdfContentRenderer ctx, PdfRenderable renderable, ConcatenatedImageInputStream streams )
	{
		// Any Iterable renderable is treated as a group, and each child is rendered recursively in
		// iteration order.
		Iterable<PdfRenderable> children = renderable instanceof Iterable ? (Iterable<PdfRenderable>) renderable : null;

		if (children != null)
		{
			// A null result means the group has no pre/post hooks.
			PdfRenderableContainer container = (PdfRenderableContainer) ReflectionCaster.as(renderable, PdfRenderableContainer.class);

			Object containerData = null;
			if (container != null)
			{
				// The value returned here is passed back unchanged to postRender, so a container
				// can carry state across its children.
				containerData = container.preRender( ctx );
			}

			for (PdfRenderable child : children)
			{
				TemplateRenderer.renderTree( ctx, child, streams );
			}

			if (container != null)
			{
				container.postRender( ctx, containerData );
			}

			// Graphics drawn by the children and hooks become their own segment before the caller
			// continues.
			flushGraphics( ctx.getGraphics(), streams );
		}
		else
		{
			StreamRenderable sc = (StreamRenderable) ReflectionCaster.as(renderable, StreamRenderable.class);
			if (sc != null)
			{
				// Flushing first keeps earlier drawing ahead of this stream's content in the
				// output.
				flushGraphics( ctx.getGraphics(), streams );
				try
				{
					streams.getStreams().add( sc.getContent().acquire() );
				}
				catch (IOException ioEx)
				{
					PdfErrors.exception( ioEx );
				}
			}
			else 
			{
				// Plain renderables only write to the graphics buffer, which stays pending until
				// the next flush.
				renderable.render( ctx );
			}
		}
	}


	/**
	 * Serializes the buffered graphics into an in-memory stream and appends it as the next
	 * segment. Clearing the buffer afterwards stops the same operations from being written twice.
	 */
	private static void flushGraphics( GraphicsWriter graphics, ConcatenatedImageInputStream streams )
	{
		try
		{
			MemoryImageOutputStream mout = new MemoryImageOutputStream();
			graphics.internalToStream( mout );
			streams.getStreams().add( mout );
			// Rewinds the already-appended segment so reading starts at its beginning.
			mout.seek( 0L );

			graphics.clear();
		}
		catch (IOException ex)
		{
			PdfErrors.exception( ex );
		}
	}
	/**
	 * Fills the six message slots. The loop starts with indexer -1, which takes the default
	 * branch, then steps through 0 to 4, storing one result each time. Case 4 ends the loop.
	 */
	static
	{
		String[] decodedStrings1 = new String[6];
		int decodedStringsIndex = 0;
		String decodedString = ((String) (""));
		int decodedStringIndener = -1;
		char []decodedChars;
		decode:
		while (true)
		{
			int currentIndexer = decodedStringIndener;
			decodedChars = decodedString.toCharArray();
			for (int i = 0; i < decodedChars.length; i++)
			{
				// Each character is XORed with one of five key characters chosen by its position
				// modulo 5.
				switch (i % 5)
				{
					case 0:
						decodedChars[i] ^= 'G';
						break;
					case 1:
						decodedChars[i] ^= '/';
						break;
					case 2:
						decodedChars[i] ^= '\177';
						break;
					case 3:
						decodedChars[i] ^= '\002';
						break;
					default:
						decodedChars[i] ^= '\'';
				}
			}
			String currentString = new String(decodedChars).intern();
			switch (currentIndexer)
			{
				default:
					decodedStrings1[decodedStringsIndex++] = currentString;
					decodedString = "";
					decodedStringIndener = 0;
				    continue decode;
				case 0:
					decodedStrings1[decodedStringsIndex++] = currentString;
					decodedString = "";
					decodedStringIndener = 1;
					continue decode;
				case 1:
					decodedStrings1[decodedStringsIndex++] = currentString;
					decodedString = "";
					decodedStringIndener = 2;
					continue decode;
				case 2:
					decodedStrings1[decodedStringsIndex++] = currentString;
					decodedString = "";
					decodedStringIndener = 3;
					continue decode;
				case 3:
					decodedStrings1[decodedStringsIndex++] = currentString;
					decodedString = "";
					decodedStringIndener = 4;
					continue decode;
				case 4:
					decodedStrings1[decodedStringsIndex++] = currentString;
					break decode;
			}
		}
		decodedStrings = decodedStrings1;
	}
}
