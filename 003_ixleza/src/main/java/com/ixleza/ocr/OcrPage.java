/*
 * Keeps a page's size and resolution, taken either from its image or given directly. The image
 * constructor reads the width and height once, so they stay as they were at construction.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;

/** One recognised page: its size, resolution, image (if any) and regions. */
public class OcrPage
{
	private final AtalaImage image;
	private final int width;
	private final int height;
	private final Dpi resolution;
	private final OcrRegionCollection regions = new OcrRegionCollection();

	public OcrPage(AtalaImage image)
	{
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.resolution = image.getResolution();
	}

	public OcrPage(int width, int height, Dpi resolution)
	{
		// A page built from sizes alone has no image, so getImage returns null for it.
		this.image = null;
		this.width = width;
		this.height = height;
		this.resolution = resolution;
	}

	public AtalaImage getImage()
	{
		return image;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public Dpi getResolution()
	{
		return resolution;
	}

	public final OcrRegionCollection getRegions()
	{
		return regions;
	}
}
