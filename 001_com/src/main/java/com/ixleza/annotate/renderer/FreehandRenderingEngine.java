package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.FreehandData;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.List;

/** Renders a FreehandData annotation. Fill and outline colors are
 * used where appropriate
 *
 */
public class FreehandRenderingEngine extends AnnotationRenderingEngine {
    protected FreehandData _data;
    private static final String castErrorMessage;

    static {
        // the message is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        castErrorMessage = new String(chars).intern();
    }

    /** Overridden method to allow rendering a FreehandData object.
     *
     * @param data AnnotationData object to render
     * @param environment RenderEnvironment object used for the rendering.
     * @throws IOException
     */
    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException  {

        try {
            _data = (FreehandData)data;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(castErrorMessage);
        }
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
        int[] colorIndecies={getColorIndex(_data.getFill().getColor()), getColorIndex(_data.getOutline().getColor())};
        return colorIndecies;
    }

    /** This method prepares the shadow rendering. No shadow is applied to the freehand
     * rendering hence the lack of implementation.
     *
     */
    @Override
    protected void renderShadow(){
        //Does nothing.
    }

    /**  This method fills in the area defined by the vertices of the freehand.
     *
     */
    private void fillFreehand() {
        //calculate polygon vertices and fill it.
        List<Point2D.Double> points = _data.getPoints();
        int i = 0;
        int x[] = new int[points.size()];
        int y[] = new int[points.size()];
        for (Point2D.Double v : points) {
            x[i] = (int)v.x;
            y[i] = (int)v.y;
            i++;
        }
        _gfx.setColor(getColor(_data.getFill().getColor()));
        _gfx.fillPolygon(x, y, points.size());
    }

    /** This method is called by the parent renderAnnotation method to complete the rendering of
     * a FreehandData annotation object. This method fills the freehand and paints its outline.
     * @throws IOException
     *
     */
    @Override
    protected void renderAnnotation() throws IOException {
       fillFreehand();
       drawLines(_data.getOutline(), _data.getPoints());
    }
}
