/*
 * Polygon annotation whose point list is copied on clone.
 */
package com.ixleza.annotate;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** A closed polygon through its points. */
public class PolygonData extends AnnotationData
{
    private ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();

    public List<Point2D.Double> getPoints() { return points; }
    public void setPoints(ArrayList<Point2D.Double> points) { this.points = points; }

    @Override
    public PolygonData clone()
    {
        PolygonData copy = (PolygonData) super.clone();
        // Only the list is new; both polygons share the point objects, so editing one point
        // changes both.
        copy.points = new ArrayList<Point2D.Double>(points);
        return copy;
    }
}
