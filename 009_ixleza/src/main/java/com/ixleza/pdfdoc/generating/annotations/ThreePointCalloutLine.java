package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/** Handles the case where the callout has a knee-point (middle point) as part
 * of its definition.
 */
public class ThreePointCalloutLine 
    extends TwoPointCalloutLine {

    private PdfPoint kneePoint;
    private static final String exceptionMessage = unscramble("");

    /** Reverses the XOR scrambling of the embedded string constant.
     */
    private static String unscramble(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    /** Initializes a new instance of the ThreePointCalloutLine 
     * @param startPoint The starting point (required)
     * @param endAnchor The ending point (required)
     * @param kneePoint The knee point (required)
     */
    public ThreePointCalloutLine(PdfPoint startPoint, PdfPoint endAnchor, 
                                 PdfPoint kneePoint) {
        super(startPoint, endAnchor);
        this.setKneePoint(kneePoint);
    }

    /** Returns the start, knee and end points as a double array.
     */
    @Override public double[] toDoubleArray() {
        return new double[] {this.getStartPoint().getX(), 
                             this.getStartPoint().getY(), 
                             this.getKneePoint().getX(), 
                             this.getKneePoint().getY(), 
                             this.getEndPoint().getX(), 
                             this.getEndPoint().getY()};
    }

    /** Gets the knee point for this <em>ThreePointCalloutLine</em>
     */
    public final PdfPoint getKneePoint() {
        return this.kneePoint;
    }

    /** Sets the knee point for this <em>ThreePointCalloutLine</em>
     * @param value The new knee point; must not be null
     */
    public final void setKneePoint(PdfPoint value) {
        if (value == null)
            throw new IllegalArgumentException(exceptionMessage);
        this.kneePoint = value;
    }
}
