/*
 * Renders a document's pages in order and reports progress to registered listeners. render runs
 * the begin-document step, then for each page a begin event, makePageRenderer, llGenerate and an
 * end event, and runs end-document from a finally block even when a page throws. Subclasses supply
 * makePageRenderer and may override the empty ll hooks; each begin and end hook runs after its
 * progress event. Each render call resets pageCount, pageIndex and errorOccurred.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

public abstract class DocumentRenderer
{
	private EventListenerList	listeners	= new EventListenerList();
	/**
	 * Cleared when rendering starts and set when a page throws; subclasses read it through
	 * getErrorOccurred, for example in llEndDoc.
	 */
	private boolean				errorOccurred;
	private int					pageCount	= 0;
	private int					pageIndex	= 0;

	protected void fireDocumentProgress( RenderProgressEvent e )
	{
		Object[] listenerArray = listeners.getListenerList();
		// Entries are stored as (class, listener) pairs
		for( int i = listenerArray.length - 2; i >= 0; i -= 2 )
		{
			if( listenerArray[i] == RenderProgressEventListener.class )
				((RenderProgressEventListener) listenerArray[i + 1])
						.renderProgressOccurred( e );
		}
	}

	public final void addDocumentProgressListener(
			RenderProgressEventListener listener )
	{
		listeners.add( RenderProgressEventListener.class, listener );
	}

	public final void removeDocumentProgressListener(
			RenderProgressEventListener listener )
	{
		listeners.remove( RenderProgressEventListener.class, listener );
	}

	protected final boolean getErrorOccurred()
	{
		return errorOccurred;
	}

	protected final void setErrorOccurred( boolean value )
	{
		errorOccurred = value;
	}

	private void beginDocument( PdfGeneratedDocument document )
	{
		setErrorOccurred( false );

		// pageIndex is still 0 here, so the opening event reports 0 of pageCount.
		fireDocumentProgress( new RenderProgressEvent( this, pageIndex,
				pageCount, strings[3]));

		llBeginDoc( document );
	}

	private void endDocument( PdfGeneratedDocument document )
	{
		// Reports pageCount of pageCount, e.g. 3 of 3, even when rendering stopped early on an
		// exception.
		fireDocumentProgress( new RenderProgressEvent( this, pageCount,
				pageCount, strings[0]));

		llEndDoc( document );
	}

	public void render( PdfGeneratedDocument document )
	{
		render( document, document.getPages() );
	}

	public void render( PdfGeneratedDocument document,
			Collection<BasePage> pages )
	{
		pageCount = pages.size();
		pageIndex = 0;

		// An empty collection sends a single 1-of-1 event and returns without calling llBeginDoc
		// or llEndDoc.
		if( pageCount == 0 )
		{
			setErrorOccurred( false );

			fireDocumentProgress( new RenderProgressEvent( this, 1, 1,
					strings[4]));

			return;
		}

		beginDocument( document );

		try
		{
			for( BasePage page : pages )
			{
				renderPage( document, page );

				// Advanced only after a page finishes, so pageIndex is 0 while the first page
				// renders.
				pageIndex++;
			}
		}
		catch( RuntimeException e )
		{
			// Flagged before rethrowing so that endDocument in the finally block, and llEndDoc,
			// can see the failure.
			setErrorOccurred( true );

			throw e;
		}
		finally
		{
			endDocument( document );
		}
	}

	private void renderPage( PdfGeneratedDocument document, BasePage page )
	{
		beginPage( document, page );

		PdfPageRenderer pageRenderer = this.makePageRenderer( document, page );

		generatePage( document, page, pageRenderer );
		endPage( document, page );
	}

	private void endPage( PdfGeneratedDocument document, BasePage page )
	{
		// Uses pageIndex before render increments it, so with three pages the end events report 0,
		// 1 and 2 of 3.
		fireDocumentProgress( new RenderProgressEvent( this, pageIndex,
				pageCount, strings[5] + pageIndex + strings[6]));

		llEndPage( document, page );
	}

	protected void llEndPage( PdfGeneratedDocument document, BasePage page )
	{}

	private void beginPage( PdfGeneratedDocument document, BasePage page )
	{
		// The position comes from the document's full page list, not the collection being
		// rendered, so for a subset the event reports the page's place in the whole document; a
		// page not in that list gives -1.
		int pageNumber = document.getPages().indexOf( page );

		fireDocumentProgress( new RenderProgressEvent( this, pageNumber,
				document.getPages().size(), strings[2] + pageNumber + strings[1]));

		llBeginPage( document, page );
	}

	protected void llBeginPage( PdfGeneratedDocument document, BasePage page )
	{}

	private void generatePage( PdfGeneratedDocument document, BasePage page,
			PdfPageRenderer pageRenderer )
	{
		llGenerate( document, page, pageRenderer );
	}

	protected abstract PdfPageRenderer makePageRenderer(
			PdfGeneratedDocument document, BasePage page );

	protected void llBeginDoc( PdfGeneratedDocument document )
	{}

	protected void llGenerate( PdfGeneratedDocument document, BasePage page,
			PdfPageRenderer pageRenderer )
	{}

	protected void llEndDoc( PdfGeneratedDocument document )
	{}

	private final static String[] strings;
	// Decodes the XOR-obfuscated message strings
	static {
	    String[] s = new String[7];
	    String k = "";
	    // Starting at -1 sends control to default, which fills slot 0; each case then fills the
	    // next slot, until case 5 fills slot 6, publishes the array and leaves the loop.
	    for (int i = -1; ;) {
	        switch (i) {
	            case 0: s[1] = k; k = ""; i = 1; continue;
	            case 1: s[2] = k; k = ""; i = 2; continue;
	            case 2: s[3] = k; k = ""; i = 3; continue;
	            case 3: s[4] = k; k = ""; i = 4; continue;
	            case 4: s[5] = k; k = ""; i = 5; continue;
	            case 5: s[6] = k; strings = s; break;
	            default: s[0] = k; k = ""; i = 0; continue;
	        }
	        break;
	    }
	    for (int i = 0; i < strings.length; i++) {
	        char[] cs = strings[i].toCharArray();
	        for (int j = 0; j < cs.length; j++) {
	            cs[j] ^= j % 5 == 0 ? 58 :
	                     j % 5 == 1 ? 66 :
	                     j % 5 == 2 ? 97 :
	                     j % 5 == 3 ? 36 : 55;
	        }
	        strings[i] = new String(cs).intern();
	    }
	}
}
