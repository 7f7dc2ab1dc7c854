package com.ixleza.annotate;

import java.awt.geom.Point2D;

/** A straight line; its end points are relative to the bounds' corner. */
public class LineData extends AnnotationData
{
    /**
     * Both ends start at (0, 0), which is the bounds' corner; a point (10, 5) is offset by (10, 5)
     * from that corner.
     */
    private Point2D.Double startPoint = new Point2D.Double();
    private Point2D.Double endPoint = new Point2D.Double();

    public Point2D.Double getStartPoint() { return startPoint; }
    public void setStartPoint(Point2D.Double startPoint) { this.startPoint = startPoint; }
    public Point2D.Double getEndPoint() { return endPoint; }
    public void setEndPoint(Point2D.Double endPoint) { this.endPoint = endPoint; }
}
