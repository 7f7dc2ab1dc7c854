/*
 * Declares one creation method for each kind of OCR result object, so an engine builds its
 * document, pages, regions, lines, words and glyphs through one place. Each region kind comes in a
 * Rectangle form and a PolygonF form.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/** Makes the objects of an OCR result. */
public interface OcrFactory
{
	OcrDocument ocrDocument();

	OcrPage ocrPage(AtalaImage image);

	OcrPage ocrPage(int width, int height, Dpi resolution);

	OcrTextRegion ocrTextRegion(Rectangle bounds);

	OcrTextRegion ocrTextRegion(PolygonF boundingBox);

	OcrTextRegion ocrTextRegion(Rectangle bounds, OcrTextRotation rotation);

	OcrImageRegion ocrImageRegion(Rectangle bounds, AtalaImage image);

	OcrImageRegion ocrImageRegion(PolygonF boundingBox, AtalaImage image);

	OcrImageRegion ocrImageRegion(AtalaImage image, boolean resetResolution);

	OcrTableRegion ocrTableRegion(Rectangle bounds);

	OcrTableRegion ocrTableRegion(PolygonF boundingBox);

	OcrBarcodeRegion ocrBarcodeRegion(Rectangle bounds, String text, OcrBarcodeSymbologies barcodeType);

	OcrBarcodeRegion ocrBarcodeRegion(PolygonF boundingBox, String text, OcrBarcodeSymbologies barcodeType);

	OcrFormElementRegion ocrFormElementRegion(Rectangle bounds);

	OcrFormElementRegion ocrFormElementRegion(PolygonF boundingBox);

	OcrLine ocrLine(OcrLineAccessor accessor, Rectangle bbox, int baseline);

	OcrWord ocrWord(OcrWordAccessor accessor, Rectangle bounds, int baseline);

	/**
	 * OcrGlyph sets its bounds and baseline into the accessor and reads its bounds, text and
	 * confidence back from it.
	 */
	OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline);

	OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline, Color blockColor);
}
