/*
 * Immutable point that narrows double coordinates to float when built.
 */
package com.ixleza.ocr.utils;

/** A point with float coordinates. */
public class PointF
{
	private final float x;
	private final float y;

	public PointF(double x, double y)
	{
		// The cast rounds to the nearest float, so precision beyond float is lost.
		this.x = (float)x;
		this.y = (float)y;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
