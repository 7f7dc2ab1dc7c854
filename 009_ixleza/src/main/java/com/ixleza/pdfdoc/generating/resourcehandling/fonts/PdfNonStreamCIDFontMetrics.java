/*
 * Computes glyph advances for a Type0 (composite) font from its single descendant CID font, whose
 * font descriptor also supplies ascent, descent, leading and bounding box to the base metrics. The
 * constructor validates this font structure and stores a FontHolder seeded with the Type0 font;
 * PdfCidFontResource may later add a TrueType font to that same holder. getCharMetrics treats each
 * char as a CID, searches the descendant's W array for its width, falls back to the default width
 * DW, and maps the result through the caller's transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.CidFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.products.AtalaInternal;

/** 
 *
 * Encapsulates logic of retrieving PDF CID font metrics.
 */

public class PdfNonStreamCIDFontMetrics extends PdfFontMetrics {

    private Type0Font type0Font;
    private CidFont cidFont;

    /** 
     * Constructor
     *
     * @param type0Font -- a mid level object encapsulating the font dictionary.
     */
    public PdfNonStreamCIDFontMetrics(Type0Font type0Font) {
        this.type0Font = type0Font;
        // Exactly one descendant font is required; a null list or any other count is rejected
        // before element 0 is read.
        if (type0Font.getDescendantFonts() == null || type0Font.getDescendantFonts().size() != 1)
            throw new PdfException(strings[0]);

        CidFont cidFont = (CidFont)ReflectionCaster.as(type0Font.getDescendantFonts().get(0), CidFont.class);
        if (cidFont == null)
            throw new PdfException(strings[2] + type0Font.getDescendantFonts().get(0).getClass().getName());

        this.cidFont = cidFont;
        this.fontDescriptor = cidFont.getFontDescriptor();
        if (fontDescriptor == null)
            throw new PdfException(strings[1]);

        setAscent(fontDescriptor.getAscent());
        setDescent(fontDescriptor.getDescent());
        setLeading(fontDescriptor.getLeading());
        // PdfBounds takes an origin plus a size, so the descriptor box's min corner and its width
        // and height are passed, not its max corner.
        setFontBounds(new PdfBounds(fontDescriptor.getFontBBox().getMinX(), fontDescriptor.getFontBBox().getMinY(),
                fontDescriptor.getFontBBox().getWidth(), fontDescriptor.getFontBBox().getHeight()));        
        
        setFontHolder(new FontHolder());

        getFontHolder().setType0Font(type0Font);
    }

    public @AtalaInternal final FontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(FontHolder value) {
        fontHolder = value;
    }

    private FontHolder fontHolder;
    FontDescriptor fontDescriptor;


    @Override
    protected PdfPoint getCharMetrics(char character, PdfTransform transform) {
        int charCode = charToCode(character);
        // Start from the default width DW with zero vertical advance; it stays the answer if no W
        // entry covers the code.
        PdfPoint proto = new PdfPoint(cidFont.getDW(), 0);

        if (cidFont.getW() != null) {
            // parse the widths:
            int index = 0;
            int len = cidFont.getW().size();

            int rangeMin = 0;
            int rangeMax = 0;
            int widthIndex = 0;
            // a malformed widths array leaves the width found so far
            try {
            // W holds entries in two forms: a first code followed by an array of consecutive
            // widths, or a first code, a last code and one width shared by the whole range. For W
            // = [10 [500 600] 20 30 700]: code 11 lies in [10,12) and gets 600; code 25 passes the
            // first entry, then matches 20..30 and gets 700; code 5 stops at once on 10 and keeps
            // DW.
            do {
                if (index >= len) break;
				// Entries are taken to ascend by first code, so once the code is below an entry's
				// first code, the search stops with the width found so far.
				rangeMin = ((Integer)cidFont.getW().get(index++)).intValue();
				//some PDF's code nested arrays or object
				if(charCode < rangeMin)
					break;

				if (index >= len) break;

				Object widthArray = cidFont.getW().get(index++);
				if (!((widthArray instanceof MlArray) || (widthArray instanceof int[]) || (widthArray instanceof Object[]))) {
	                // move to the next number, which is a max, and skip widths:
					if(!(widthArray instanceof Integer))
						continue;
					// A bare integer after the first code is the last code of a range; the integer
					// after it is the single width for every code from first to last inclusive.
					rangeMax = ((Integer)widthArray).intValue();
					if(index >= len) break;
					widthIndex = ((Integer)cidFont.getW().get(index++)).intValue();
					if(charCode < rangeMin || charCode > rangeMax)
						continue;

                    // set width:
					PdfPoint adv = new PdfPoint(widthIndex, 0);
					proto = adv;
					break;
				}    else {
					//see if it is an MlArray object
					MlArray mlArray = (MlArray)ReflectionCaster.as(widthArray, MlArray.class);
					if (mlArray != null) {
						// The array form covers first through first+size-1, so the index into the
						// array is the code minus the first code.
						if(charCode >= rangeMin && charCode < (rangeMin + mlArray.size()))
						{
							int value = ((Integer)mlArray.get(charCode - rangeMin)).intValue();                              
							PdfPoint adv = new PdfPoint(value, 0);
							proto = adv;
							break;
						}
					}
					else if(widthArray instanceof int[]){
						if(charCode >= rangeMin && charCode < (rangeMin + ((int[])widthArray).length))
						{
							int value = ((int[])widthArray)[charCode - rangeMin];
							PdfPoint adv = new PdfPoint(value, 0);
							proto = adv;
							break;
						}
					}else if(widthArray instanceof Object[]){
						if(charCode >= rangeMin && charCode < (rangeMin + ((Object[])widthArray).length)){
							int value = ((java.lang.Integer) ((Object[])widthArray)[charCode - rangeMin]).intValue();
							PdfPoint adv = new PdfPoint(value, 0);
							proto = adv;
							break;
						}
					}
				}
        } while (true);
            } catch (RuntimeException e) {
            }
    }

    // The advance is still in the font's own width units here; it reaches the caller only after
    // mapping through the supplied transform.
    return transform.transform(proto);
}

	/**
	 * Identity mapping: the UTF-16 char value itself is the CID looked up in W.
	 */
	private int charToCode(char ch)
	{
		// the character code is used directly
		return (int)ch;
	}

    private static final String[] strings = {
      "",
      "",
      "",
    };
}
