/*
 * Polyline annotation whose point list is copied on clone.
 */
package com.ixleza.annotate;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** A polyline; its points are relative to the bounds' corner. */
public class LinesData extends AnnotationData
{
    private ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();

    public List<Point2D.Double> getPoints() { return points; }
    public void setPoints(ArrayList<Point2D.Double> points) { this.points = points; }

    @Override
    public LinesData clone()
    {
        LinesData copy = (LinesData) super.clone();
        // The list is new but its points are the same objects, so moving a point shows in both
        // annotations.
        copy.points = new ArrayList<Point2D.Double>(points);
        return copy;
    }
}
