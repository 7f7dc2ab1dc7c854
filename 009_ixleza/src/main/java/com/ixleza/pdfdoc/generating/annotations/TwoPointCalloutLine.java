package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/** A callout line made of a start point and an end point.
 */
public class TwoPointCalloutLine 
    extends CalloutLine {
    private PdfPoint startPoint;
    private PdfPoint endPoint;
    private static final String[] messages = {unscramble(""), 
            unscramble(""), 
            unscramble("")};

    /** Reverses the XOR scrambling of the embedded string constants.
     */
    private static String unscramble(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    /** Initializes a new instance of a TwoPointCalloutLine
     * @param startPoint The starting PdfPoint (required)
     * @param endAnchor The ending PdfPoint (required)
     */
    public TwoPointCalloutLine(PdfPoint startPoint, PdfPoint endAnchor) {
        if (endAnchor == null)
            throw new IllegalArgumentException(messages[2]);
        this.setStartPoint(startPoint);
        this.setEndPoint(endAnchor);
    }

    /** Returns the start and end points as a double array.
     */
    @Override public double[] toDoubleArray() {
        return new double[] {this.getStartPoint().getX(), 
                             this.getStartPoint().getY(), 
                             this.getEndPoint().getX(), 
                             this.getEndPoint().getY()};
    }

    /** The start point of this callout line
     */
    public final PdfPoint getStartPoint() {
        return this.startPoint;
    }
    /** The start point of this callout line
     * @param value The new start point; must not be null
     */
    public final void setStartPoint(PdfPoint value) {
        if (value == null)
            throw new IllegalArgumentException(messages[0]);
        this.startPoint = value;
    }

    /** The end point of this callout line
     */
    public final PdfPoint getEndPoint() {
        return this.endPoint;
    }
    /** The end point of this callout line
     * @param value The new end point; must not be null
     */
    public final void setEndPoint(PdfPoint value) {
        if (value == null)
            throw new IllegalArgumentException(messages[1]);
        this.endPoint = value;
    }
}
