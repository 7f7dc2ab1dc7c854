package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.LineData;

import java.awt.geom.Point2D;
import java.io.IOException;

/** Renders a LineData annotation. Only the outline color is
 * used where appropriate, the fill color is ignored.
 *
 */
public class LineRenderingEngine extends AnnotationRenderingEngine {
    private LineData line;
    private Point2D.Double startPoint;
    private Point2D.Double endPoint;
    private static final String castErrorMessage;

    static {
        // the message is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        castErrorMessage = new String(chars).intern();
    }

    /** Overridden method to allow rendering an LineData object.
     *
     * @param data AnnotationData object to render
     * @param environment RenderEnvironment object used for the rendering.
     * @throws IOException
     */
     @Override
     public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException  {
        try {
            line = (LineData)data;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(castErrorMessage);
        }
        startPoint = line.getBounds() != null ? new Point2D.Double(line.getBounds().getX() + line.getStartPoint().getX(), line.getBounds().getY() + line.getStartPoint().getY()) : line.getStartPoint();
        endPoint = line.getBounds() != null ? new Point2D.Double(line.getBounds().getX() + line.getEndPoint().getX(), line.getBounds().getY() + line.getEndPoint().getY()) : line.getEndPoint();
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
        int[] colorIndecies={getColorIndex(line.getOutline().getColor())};
        return colorIndecies;
    }

    /** This method prepares the shadow rendering. No shadows are applied to the line
     * rendering and hence the lack of implementation.
     *
     */
    @Override
    protected void renderShadow(){
        //Does nothing.
    }

    /** This method is called by the parent renderAnnotation method to complete the rendering of
     * a LineData annotation object.
     *
     */
    @Override
    protected void renderAnnotation(){

        drawLine(line.getOutline(), startPoint, endPoint);
    }
}
