package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.LinesData;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Renders a LinesData annotation. Only the outline color is
 * used where appropriate, the fill color is ignored.
 *
 */
public class LinesRenderingEngine extends AnnotationRenderingEngine {
    LinesData lines;
    List<Point2D.Double> points;
    private static final String castErrorMessage;

    static {
        // the message is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        castErrorMessage = new String(chars).intern();
    }

    /** Overridden method to allow rendering a LinesData object.
     *
     * @param data AnnotationData object to render
     * @param environment RenderEnvironment object used for the rendering.
     * @throws IOException
     */
    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException  {
        try {
            lines = (LinesData)data;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(castErrorMessage);
        }
        if(lines.getBounds() != null) {
            points = new ArrayList<Point2D.Double>();
            for(Point2D.Double point : lines.getPoints()) {
                points.add(new Point2D.Double(lines.getBounds().getX() + point.getX(), lines.getBounds().getY() + point.getY()));
            }
        } else {
            points = lines.getPoints();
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
        return new int[]{getColorIndex(lines.getOutline().getColor())};
    }

    /** This method prepares the shadow rendering. No shadow is applied to the lines
     * rendering hence the lack of implementation.
     *
     */
    @Override
    protected void renderShadow(){
        //Does nothing.
    }

    /** This method is called by the parent renderAnnotation method to complete the rendering of
     * a LinesData annotation object.
     *
     */
    @Override
    protected void renderAnnotation(){
        //draw the polyline based on the current outline properties.
        drawLines(lines.getOutline(), points);
    }
}
