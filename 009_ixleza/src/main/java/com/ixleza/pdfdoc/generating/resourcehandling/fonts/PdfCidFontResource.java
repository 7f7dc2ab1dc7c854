/*
 * Builds the metrics for a named font resource by looking its name up in the font map of the given
 * resource provider and choosing a metrics kind from what the entry turns out to be. A Type0 entry
 * becomes CID metrics via loadCidMetrics, and an entry that also casts to PdfFont is then attached
 * to that metrics object's font holder. Otherwise a PdfFont entry alone becomes embedded-font
 * metrics via loadTrueTypeMetrics. Each path ends either in setMetrics being called or in a
 * PdfException, so a constructed instance has had its metrics set.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.pdfdoc.midlevel.MlDecodeParms;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.ResourceProvider;
import com.ixleza.products.AtalaInternal;

/** 
 *
 * Internal construct for getting CIDFontMetrics and TTFontMetrics
 */
@AtalaInternal
public class PdfCidFontResource extends PdfFontResource {

	public PdfCidFontResource(MidLevelDocument pdfDict, ResourceProvider fontResources, String resName) {
		super();
		// The font map is the provider's FONT resource class viewed as MlDecodeParms; a null cast
		// result means there is no usable font map, and construction stops.
		MlDecodeParms fontMap = (MlDecodeParms)((
		  ReflectionCaster.as(fontResources.getResourceClass(ResourceKey.FONT), MlDecodeParms.class)));
		if (fontMap == null)
			throw new PdfException(strings[2]);

		// Both keys equal resName, so the two lookups below read the same entry and differ only in
		// the type each cast asks for.
		String resNameForCidMetrics = "" + resName;
		String resNameForTTMetrics  = "" + resName;

		//check if the CID metrics place object is in the resources
		PdfObject cidMetricsObject = (PdfObject)ReflectionCaster.as(fontMap.getExtraEntries().get(resNameForCidMetrics), PdfObject.class);
		PdfObject ttMetricsOject   = (PdfObject)ReflectionCaster.as(fontMap.getExtraEntries().get(resNameForTTMetrics),  PdfObject.class);

		//check if the CID metrics place object is in the resources
		if (cidMetricsObject != null)
			{
				try
				{
					// CID metrics must be set before attachTrueTypeFont runs, because that method
					// reads them back through getMetrics to reach the font holder.
					loadCidMetrics(cidMetricsObject);
					if (ttMetricsOject != null)
						attachTrueTypeFont(ttMetricsOject);
					return;
				}
				catch (PdfException e)
				{
					throw e;
				}				
			}	
		else if (ttMetricsOject != null)
		{
			loadTrueTypeMetrics(ttMetricsOject);
			return;
		}

		cidMetricsObject = (PdfObject)ReflectionCaster.as(fontMap.getExtraEntries().get(resName), PdfObject.class);
		if (cidMetricsObject != null)
		{
			rejectEntry(cidMetricsObject);
			return;
		}
		else
			throw new PdfException(strings[3] + resName);
	}

	private void loadCidMetrics(PdfObject cidMetricsObject) {
		Type0Font cidFont = (Type0Font)ReflectionCaster.as(cidMetricsObject, Type0Font.class);
		if (cidFont == null)
			throw new PdfException(strings[0] + cidMetricsObject.getClass().getName());
	
		setMetrics(new PdfNonStreamCIDFontMetrics(cidFont));
	}

	private void attachTrueTypeFont(PdfObject ttMetricsObject) {
		PdfFont pdfFont = (PdfFont)ReflectionCaster.as(ttMetricsObject, PdfFont.class);

		// An entry that is not a PdfFont is ignored rather than rejected, because valid CID
		// metrics are already in place.
		if (pdfFont == null)
			return;
	
		// Only PdfNonStreamCIDFontMetrics carries a font holder here; with any other metrics the
		// TrueType font is quietly not attached.
		PdfNonStreamCIDFontMetrics cidMetrics = (PdfNonStreamCIDFontMetrics)ReflectionCaster.as(getMetrics(), PdfNonStreamCIDFontMetrics.class);
		if (cidMetrics != null)
			cidMetrics.getFontHolder().setTTFont(pdfFont);
	}

	/// <summary>
	 /// Configores the font resource for true type
	 /// </summary>
	
	private void loadTrueTypeMetrics(PdfObject trueTypeFontObject) {
		PdfFont trueTypeFont = (PdfFont)ReflectionCaster.as(trueTypeFontObject, PdfFont.class);
	
		if (trueTypeFont == null)
			throw new PdfException(strings[4] + trueTypeFontObject.getClass().getName());
	
		setMetrics(new EmbeddedFontMetrics(trueTypeFont));
	}

	private void rejectEntry(PdfObject pdfObject) {
		throw new PdfException(strings[1] + pdfObject.getClass().getName());
	}


	private static final String[] strings = {
	  "",
	  "",
	  "",
	  "",
	  "",
	};
}
