package com.ixleza.ocr.utils;

import java.awt.geom.Rectangle2D;

/** A closed polygon through float points, in order. */
public class PolygonF
{
	private final PointF[] points;

	public PolygonF(PointF[] points)
	{
		// Copied so later changes to the caller's array do not reach the polygon.
		this.points = points.clone();
	}

	/** The smallest rectangle holding every point. */
	public Rectangle2D.Float getBounds()
	{
		// No points give an empty rectangle at the origin.
		if(points.length == 0)
			return new Rectangle2D.Float();

		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		// -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float.
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for(PointF p : points)
		{
			minX = Math.min(minX, p.getX());
			minY = Math.min(minY, p.getY());
			maxX = Math.max(maxX, p.getX());
			maxY = Math.max(maxY, p.getY());
		}
		return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
	}

	/** True when the polygon has four corners, each a right angle (the sides may be turned). */
	public boolean isRectangular()
	{
		if(points.length != 4)
			return false;

		for(int i=0; i<4; i++)
		{
			PointF a = points[i], b = points[(i + 1) % 4], c = points[(i + 2) % 4];
			double ux = (double) b.getX() - a.getX(), uy = (double) b.getY() - a.getY();
			double vx = (double) c.getX() - b.getX(), vy = (double) c.getY() - b.getY();
			double dot = ux * vx + uy * vy;
			// Adjacent sides must be near perpendicular: the dot product at most 0.001 times their
			// lengths' product. Square (0,0),(2,0),(2,2),(0,2) gives dot 0.
			if(Math.abs(dot) > 1e-3 * Math.max(1.0, Math.hypot(ux, uy) * Math.hypot(vx, vy)))
				return false;
		}
		return true;
	}
}
