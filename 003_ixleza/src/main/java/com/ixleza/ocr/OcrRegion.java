package com.ixleza.ocr;

import com.ixleza.ocr.utils.PointF;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Represents an area within an image which can contain data, a barcode, or graphics.
 * You cannot create instances of this class directly.
 */
public abstract class OcrRegion
{
	private PolygonF polygon;
	private static final String NULL_POLYGON_MESSAGE;
	private static final String NULL_VALUE_MESSAGE;

	// Decodes the messages used for null polygon arguments.
	static
	{
		NULL_POLYGON_MESSAGE = decode("");
		NULL_VALUE_MESSAGE = decode("");
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i=0; i<chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 40; break;
				case 1: key = 88; break;
				case 2: key = 102; break;
				case 3: key = 45; break;
				default: key = 6; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected OcrRegion(Rectangle regionRect)
	{
		setFromRectangle(regionRect);
	}

	protected OcrRegion(PolygonF polygon)
	{
		if(polygon == null)
		{
			throw new IllegalArgumentException(NULL_POLYGON_MESSAGE);
		}

		this.polygon = polygon;
	}

	/**
	 * Gets the inclusive coordinates of a rectangle around the region.
	 */
	public final Rectangle getBounds()
	{
		return toRectangle(polygon.getBounds());
	}
	public final void setBounds(Rectangle value)
	{
		setFromRectangle(value);
	}

	private void setFromRectangle(Rectangle rect)
	{
		PointF topLeft = new PointF(rect.getMinX(), rect.getMinY());
		PointF topRight = new PointF(rect.getMaxX(), rect.getMinY());
		PointF bottomRight = new PointF(rect.getMaxX(), rect.getMaxY());
		PointF bottomLeft = new PointF(rect.getMinX(), rect.getMaxY());

		this.polygon = new PolygonF(new PointF[] {topLeft, topRight, bottomRight, bottomLeft});
	}

	private Rectangle toRectangle(Rectangle2D.Float rect)
	{
		return new Rectangle((int)Math.round(rect.getMinX()), (int)Math.round(rect.getMinY()),
							 (int)Math.round(rect.getWidth()), (int)Math.round(rect.getHeight()));
	}

	/**
	 * Gets the inclusive coordinates of a polygon around the region.
	 */
	public final PolygonF getPolygonBounds()
	{
		return polygon;
	}

	public final void setPolygonBounds(PolygonF value)
	{
		if(value == null)
		{
			throw new IllegalArgumentException(NULL_VALUE_MESSAGE);
		}

		this.polygon = value;
	}

	/**
	 * Gets whether the polygon around the region is rectangular.
	 */
	public final boolean isRectangular()
	{
		return polygon.isRectangular();
	}
}
