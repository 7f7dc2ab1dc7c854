package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.RubberStampData;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/** Renders a RubberStampData annotation. Rubber stamp annotations consist
 * of text embedded in a rectangle.
 */
public class RubberStampRenderingEngine extends AnnotationRenderingEngine {
    RubberStampData stamp;
    Rectangle2D bounds;
    private static final String castErrorMessage;

    static {
        // the message is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        castErrorMessage = new String(chars).intern();
    }

    /** Overridden method to allow rendering a RubberStampData object.
     *
     * @param data AnnotationData object to render
     * @param environment RenderEnvironment object used for the rendering.
     * @throws IOException
     */
    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException  {
        try {
            stamp = (RubberStampData)data;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(castErrorMessage);
        }
        bounds = new Rectangle2D.Double(stamp.getBounds().getX(), stamp.getBounds().getY(), stamp.getWidth(), stamp.getHeight());
        super.renderAnnotation(data, environment);
    }

    /** Not implemented.
     *
     */
    @Override
    protected void renderShadow() {
        //method does nothing
    }

    /** This method is called by the parent renderAnnotation method to complete the rendering of
     * a RubberStamp annotation object. The rubber stamp consists of a string of text placed in
     * a rectangle. The rectangle may be filled in and outlined.
     * @throws IOException
     *
     */
    @Override
    protected void renderAnnotation() throws IOException  {
        drawFill(bounds, stamp.getFill());
        drawOutline(bounds, stamp.getOutline());
        drawText(stamp.getText(), stamp.getFont(), stamp.getFontBrush(), stamp.getBounds(), stamp.getLocation(), stamp.getOutline().getWidth());
    }

    /** Overriden method to determine what colors are used by this annotation
     *
     * @return Color indecies used by this annotation
     *
     */
    @Override
    protected int[] getAnnotationClrs() {
        //determine the colors used by this graphic
        int[] colorIndecies={getColorIndex(stamp.getFontBrush().getColor()),
                getColorIndex(stamp.getFill().getColor()),
                getColorIndex((stamp.getOutline().getColor()))};
        return colorIndecies;
    }
}
