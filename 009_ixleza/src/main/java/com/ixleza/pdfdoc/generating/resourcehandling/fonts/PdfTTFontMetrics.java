/*
 * Reads metrics straight from a TrueType font stream through the TrueTypeFont parser and keeps
 * that parser for later width lookups. The constructor fills ascent, descent, leading, italic
 * angle and bounds from the head, OS/2 and post tables, then creates an empty FontHolder.
 * getCharMetrics asks the parser for each character's width in PDF font-space units and applies
 * the caller's transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFont;

/** 
 *
 * Represents a True Type font
 */
public class PdfTTFontMetrics extends PdfFontMetrics {		
	TrueTypeFont trueTypeParser;

    int firstCharIndex;
    int lastCharIndex;
    private double italicAngle;
    private FontHolder fontHolder;

    /** 
     * Constructor.
     *
     * @param istream -- a stream of data from the file for which
     * the metrics are requested
     */
	public PdfTTFontMetrics(javax.imageio.stream.ImageInputStream istream) {
        try {
            // Rewinding before parsing makes the parser start at the font header, and rewinding
            // after leaves the stream at its start for any later reader.
            istream.seek(0);
			readTables(istream);
            istream.seek(0);
        } catch (java.io.IOException e) {
            PdfErrors.exception(strings[1], e);
        }

        setFontHolder(new FontHolder());
	}

    private void readTables(javax.imageio.stream.ImageInputStream istream) throws java.io.IOException {
        if (istream == null) throw new IllegalArgumentException(strings[0]);

        trueTypeParser = new TrueTypeFont(istream);

        // Ascent and descent come from the head table's bounding box yMax and yMin, not from
        // typographic ascender values; each is converted from font design units to PDF font-space
        // units.
        setAscent(trueTypeParser.toPdfFontSpaceUnits(trueTypeParser.getHead().yMax));
        setDescent(trueTypeParser.toPdfFontSpaceUnits(trueTypeParser.getHead().yMin));
        setLeading(trueTypeParser.toPdfFontSpaceUnits(trueTypeParser.getOs2().sTypoLineGap));
        // The italic angle from the post table is rounded to the nearest whole degree before it is
        // stored.
        setItalicAngle(Math.round(trueTypeParser.getPost().toDoubleItalicAngle()));
        // Bounds are an origin plus a size: with xMin -100 and xMax 900, x is -100 and width is
        // 1000 design units before conversion.
        setFontBounds(new PdfBounds(trueTypeParser.toPdfFontSpaceUnits(trueTypeParser.getHead().xMin), trueTypeParser.toPdfFontSpaceUnits(trueTypeParser.getHead().yMin),
                trueTypeParser.toPdfFontSpaceUnits(trueTypeParser.getHead().xMax - trueTypeParser.getHead().xMin), trueTypeParser.toPdfFontSpaceUnits(trueTypeParser.getHead().yMax - trueTypeParser.getHead().yMin)));
        firstCharIndex = trueTypeParser.getOs2().usFirstCharIndex;
        lastCharIndex = trueTypeParser.getOs2().usLastCharIndex;
    }


	@Override
	protected PdfPoint getCharMetrics(char character, PdfTransform transform) {
        double width = trueTypeParser.pdfFontSpaceCharWidth(character) ;
		PdfPoint adv = new PdfPoint(width, 0) ;
    	return transform.transform(adv);
    }

    public final double getItalicAngle() {
        return italicAngle;
    }

    public final void setItalicAngle(double d) {
        italicAngle = d;
    }

    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(FontHolder value) {
        fontHolder = value;
    }

    public final TrueTypeFont getTrueTypeFilePackage() {

        return trueTypeParser;
    }


    private static final String[] strings = {
      "",
      "",
    };
}
