/*
 * Square or circle annotation whose subtype follows drawAsEllipse. The interior colour is held
 * either as a Color or as a raw double array, and useICArray selects which one is written. On
 * write, the colour entry comes from the selected form, and the rd entry is written only when rd
 * is non-empty. On read, a numeric array for the colour entry goes straight into icArray and marks
 * initializedIC; anything else is handled by the base class.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * SquareCircleAnnotation represents a square or circle annotation.
 * This class is for internal use.
 */
@AtalaInternal
public class SquareCircleAnnotation extends Annotation {

	private boolean drawAsEllipse;
	/**
	 * Starts as new Color(0, true), which has alpha 0, so the writer treats it as absent.
	 */
	Color ic;
	private double[] icArray;
	private BorderEffect be;
	private Rectangle2D.Float rd;

	/**
	 * True only after a read produced a numeric colour array.
	 */
	private boolean initializedIC; 

	/**
	 * True selects icArray for output and false selects ic. setIC and setICArray flip it.
	 */
	private boolean useICArray;

	/**
	 * Empty bounds and square subtype.
	 */
	public SquareCircleAnnotation() {
        this(new Rectangle2D.Float(0, 0, 0, 0), /*drawAsEllipse*/false);
    }

	/**
	 * Always a square. The array form is selected, but icArray is still null.
	 */
	public SquareCircleAnnotation(Rectangle2D.Float bounds) {
		this(bounds, false);
		setUseICArray(true);		
	}

	/**
	 * Fields are set before setRect and setDrawAsEllipse, so the requested flag decides the
	 * subtype. The array form is chosen while icArray is null, so writeCustomProperty skips the
	 * colour entry until setIC or setICArray is called.
	 */
	protected SquareCircleAnnotation(Rectangle2D.Float bounds, boolean drawAsEllipse) {
		this.drawAsEllipse = false;
		this.ic = new Color(0, true);
		this.be = null;
		this.rd = new Rectangle2D.Float(0, 0, 0, 0);

		setRect(bounds);
		setDrawAsEllipse(drawAsEllipse);
		setUseICArray(true);
	}

	@Override
	protected boolean writeCustomProperty(String field, Object o, FieldDictionary fields, HashMap<String, PdfPropertyValue> properties, XrefEntry writeTarget, PdfDocumentWriter pdfDocumentWriter) throws IOException {
        if (field.equals(lookupStrings[2]))
        {
            if (!getUseICArray())
            {
                // Color form. The last argument is true only for a non-transparent colour. For
                // example, new Color(255, 0, 0) has alpha 255 and passes true, while the default
                // colour passes false.
                return PdfNames.writeColorOptional(field, ic, writeTarget, pdfDocumentWriter, ic.getAlpha() != 0, fields);
            }
            else if (icArray == null)
            {
                return false;
            }
            else
            {
                PdfNames.writeName(field, writeTarget, pdfDocumentWriter);
                PdfNames.writeArray(icArray, writeTarget, pdfDocumentWriter, fields);
                return true;
            }
        }
        else if (field.equals(lookupStrings[3]))
        {
            // Rectangle2D.isEmpty is true when the width or height is zero or less, so such a
            // rectangle is omitted.
            if (rd.isEmpty())
            {
                return false;
            }

            // Prints lookupStrings[1] straight to the underlying writer instead of using
            // PdfNames.writeName, then writes the rectangle.
            pdfDocumentWriter.getWriter().print(lookupStrings[1]);

            PdfNames.rectangleFloatWriter(rd, writeTarget, pdfDocumentWriter, fields);

            return  true;
        }

		return super.writeCustomProperty(field, o, fields, properties, writeTarget, pdfDocumentWriter);
	}

	@Override
	protected void initializeProperty(MidLevelDocument document, String name, NamedProperty property, FieldDictionary fields, PdfObject o, boolean forceCopy, PdfDictionary referencingDictionary, XrefEntry readTarget) {
		if (name.equals(lookupStrings[0]))
		{
		    Object obj = PdfNames.fromFilePdfObject(document, o, forceCopy, readTarget);
		    if (obj instanceof Object[])
		    {
			    // A null result means the conversion failed, so control reaches
			    // super.initializeProperty.
			    double[] arr = PdfNames.doubleArrayFromArrayOfPdfNumber(obj);
			    if (arr != null)
			    {
				    icArray = arr;
				    setUseICArray(true);
				    initializedIC = true;
				    return;
			    }
		    }
		}
		super.initializeProperty(document, name, property, fields, o, forceCopy, referencingDictionary, readTarget);
	}

	public final boolean getDrawAsEllipse() {
		return drawAsEllipse;
	}

	/**
	 * Keeps the subtype in step with the flag: true gives circle, false gives square.
	 */
	public final void setDrawAsEllipse(boolean value) {
		drawAsEllipse = value;
		setAnnotSubType(drawAsEllipse ? AnnotSubType.CIRCLE : AnnotSubType.SQUARE);
	}

	@MemberFlags(flags = 6, version = 1.4)
	public final Color getIC() {
		return ic;
	}

	/**
	 * Switches output to the Color form. icArray is kept, so setUseICArray(true) brings it back.
	 */
	public final void setIC(Color value) {
		ic = value;
		setUseICArray(false);
	}

	public final double[] getICArray() {
		return icArray;
	}

	/**
	 * Switches output to the array form. Setting null here causes the colour entry to be skipped.
	 */
	public final void setICArray(double[] value) {
		icArray = value;
		setUseICArray(true);
	}

	public final boolean getUseICArray() {
		return useICArray;
	}

	public final void setUseICArray(boolean value) {
		useICArray = value;
	}

	public final boolean getInitializedIC() {
		return initializedIC;
	}

	@MemberFlags(flags = 4, version = 1.5)
	public final BorderEffect getBE() {
		return be;
	}

	public final void setBE(BorderEffect value) {
		be = value;
	}

	@MemberFlags(flags = 6, version = 1.5)
	public final Rectangle2D.Float getRD() {
		return rd;
	}

	public final void setRD(Rectangle2D.Float value) {
		rd = value;
	}

    private static final String[] __names = new String[]{"", "", "", ""};
    /**
     * Filled once at class initialization from __names, with the same index order.
     */
    private static final String[] lookupStrings = new String[4];

    // the strings are stored XOR-encoded with a five-value key
    static {
        for (int n = 0; n < __names.length; n++) {
            char[] c = __names[n].toCharArray();
            for (int i = 0; i < c.length; ++i) {
                int w = 87;
                switch (i % 5) {
                    case 0:
                        w = 85;
                        break;
                    case 1:
                        w = 30;
                        break;
                    case 2:
                        w = 54;
                        break;
                    case 3:
                        w = 5;
                        break;
                    case 4:
                        w = 87;
                        break;
                }
                c[i] ^= w;
            }
            lookupStrings[n] = (new String(c)).intern();
        }
    }
}
