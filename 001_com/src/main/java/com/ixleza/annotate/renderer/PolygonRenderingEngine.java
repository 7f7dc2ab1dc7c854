package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.PolygonData;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.io.IOException;

/** Renders a PolygonData annotation. Fill and outline colors are
 * used where appropriate
 *
 */
public class PolygonRenderingEngine extends AnnotationRenderingEngine {
    private PolygonData polygon;
    private Polygon polygonShape;
    private static final String castErrorMessage;

    static {
        // the message is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        castErrorMessage = new String(chars).intern();
    }

    /** Overridden method to allow rendering a PolygonData object.
     *
     * @param data AnnotationData object to render
     * @param environment RenderEnvironment object used for the rendering.
     * @throws IOException
     */
    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException  {
        try {
            polygon = (PolygonData)data;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(castErrorMessage);
        }
        polygonShape = buildPolygon(polygon);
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
        return new int[]{getColorIndex(polygon.getFill().getColor()), getColorIndex(polygon.getOutline().getColor())};
    }

    /** Draws the shadow, shifted by the shadow offset, when both a shadow and
     * an offset are set.
     *
     */
    @Override
    protected void renderShadow(){
        if(polygon.getShadow() == null) {
            return;
        }
        if(polygon.getShadowOffset() != null) {
            polygonShape.translate((int)polygon.getShadowOffset().x, (int)polygon.getShadowOffset().y);
            drawFill(polygonShape, polygon.getShadow());
            polygonShape.translate(-1 * (int)polygon.getShadowOffset().x, -1 * (int)polygon.getShadowOffset().y);
        }
    }

    /** This method is called by the parent renderAnnotation method to complete the rendering of
     * a PolygonData annotation object.
     * @throws IOException
     *
     */
    @Override
    protected void renderAnnotation() throws IOException {
        drawFill(polygonShape, polygon.getFill());
        drawOutline(polygonShape, polygon.getOutline());
    }

    /** This method creates a Polygon object to be used in the rendering of the polygon
     * annotation.
     *
     * @param polygon PolygonData object of the annotation.
     * @return The Polygon object used for the rendering
     *
     */
    private Polygon buildPolygon(PolygonData polygon) {
        Polygon newPoly = new Polygon();
        for(Point2D.Double point: polygon.getPoints()) {
            newPoly.addPoint((int)point.x, (int)point.y);
        }
        return newPoly;
    }
}
