package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.RectangleData;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/** Renders a RectangleData annotation. Fill and outline colors are
 * used where appropriate
 *
 */
public class RectangleRenderingEngine extends AnnotationRenderingEngine {
    private RectangleData rectangle;
    private Rectangle2D bounds;
    private static final String castErrorMessage;

    static {
        // the message is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        castErrorMessage = new String(chars).intern();
    }

    /** Overridden method to allow rendering an RectangleData object.
     *
     * @param data AnnotationData object to render
     * @param environment RenderEnvironment object used for the rendering.
     * @throws IOException
     */
    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException  {
        try {
            rectangle = (RectangleData)data;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(castErrorMessage);
        }
        bounds = new Rectangle2D.Double(rectangle.getBounds().getX(), rectangle.getBounds().getY(), rectangle.getWidth(), rectangle.getHeight());
        super.renderAnnotation(data, environment);
    }

    /** Overriden method to determine what colors are used by this annotation
     *
     * @return Color indecies used by this annotation
     *
     */
    @Override
    protected int[] getAnnotationClrs() {
        //determine the colors used by this graphic
        return new int[]{getColorIndex(rectangle.getFill().getColor()),getColorIndex(rectangle.getOutline().getColor())};
    }

    /** Draws the shadow, shifted by the shadow offset, when both a shadow and
     * an offset are set.
     *
     */
    @Override
    protected void renderShadow(){
        if(rectangle.getShadow() == null) {
            return;
        }
        if(rectangle.getShadowOffset() != null) {
            bounds.setFrame(rectangle.getBounds().x + rectangle.getShadowOffset().x, rectangle.getBounds().y + rectangle.getShadowOffset().y, rectangle.getWidth(), rectangle.getHeight());
            drawFill(bounds, rectangle.getShadow());
            bounds.setFrame(rectangle.getBounds().x, rectangle.getBounds().y, rectangle.getWidth(), rectangle.getHeight());
        }
    }

    /** This method is called by the parent renderAnnotation method to complete the rendering of
     * a RectangleData rectangle object.
     * @throws IOException
     *
     */
    @Override
    protected void renderAnnotation() throws IOException {
        drawFill(bounds, rectangle.getFill());
        drawOutline(bounds, rectangle.getOutline());
    }
}
