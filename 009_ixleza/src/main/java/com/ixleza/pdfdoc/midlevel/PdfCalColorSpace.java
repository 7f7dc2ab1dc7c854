/*
 * Holds the white and black points shared by the CIE-based colour spaces, with each subclass
 * giving its component count and colour space type. The points start at 1 1 1 and 0 0 0 and can be
 * replaced from another parameter object's extra entries. Equality and hashing use only the two
 * arrays.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

/** Base of the CIE-based colour spaces: their white and black points. */
@AtalaInternal
public abstract class PdfCalColorSpace extends MlDecodeParms {
    private double[] whitePoint = { 1, 1, 1 };
    private double[] blackPoint = { 0, 0, 0 };

    public void initializeFromPdfDictionary(MlDecodeParms parms) {
        double[] white = PdfNames.doubleArrayFromArrayOfPdfNumber(parms.getExtraEntries().get("WhitePoint"));
        // When the conversion gives null, the current point stays as it is.
        if (white != null)
            whitePoint = white;
        double[] black = PdfNames.doubleArrayFromArrayOfPdfNumber(parms.getExtraEntries().get("BlackPoint"));
        if (black != null)
            blackPoint = black;
    }

    protected abstract int getLLComponents();

    protected abstract ColorSpaceType getLLColorSpace();

    @MemberFlags
    public final double[] getWhitePoint() {
        return whitePoint;
    }

    public final void setWhitePoint(double[] whitePoint) {
        this.whitePoint = whitePoint;
    }

    @MemberFlags(flags = 4)
    public final double[] getBlackPoint() {
        return blackPoint;
    }

    public final void setBlackPoint(double[] blackPoint) {
        this.blackPoint = blackPoint;
    }

    @Override
    protected boolean hasOptionalValue(String name, Object value, FieldDictionary fields) {
        // The match is by identity, so only this object's own black point is tested. An all-zero
        // black point, the default, counts as having no value, and the white point goes to the
        // superclass.
        if (value == blackPoint)
            return !Arrays.equals(blackPoint, new double[3]);
        return super.hasOptionalValue(name, value, fields);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PdfCalColorSpace))
            return false;
        PdfCalColorSpace cs = (PdfCalColorSpace) obj;
        return Arrays.equals(whitePoint, cs.whitePoint) && Arrays.equals(blackPoint, cs.blackPoint);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(whitePoint) * 31 + Arrays.hashCode(blackPoint);
    }
}
