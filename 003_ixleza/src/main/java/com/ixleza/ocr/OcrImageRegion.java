package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/** An area of a page holding a picture. */
public class OcrImageRegion extends OcrRegion
{
	private final AtalaImage image;

	public OcrImageRegion(Rectangle bounds, AtalaImage image)
	{
		super(bounds);
		this.image = image;
	}

	public OcrImageRegion(PolygonF boundingBox, AtalaImage image)
	{
		super(boundingBox);
		this.image = image;
	}

	/**
	 * A region covering the whole image; with resetResolution the image is set back to the
	 * 96 dpi a new image has.
	 */
	public OcrImageRegion(AtalaImage image, boolean resetResolution)
	{
		super(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		this.image = image;
		// This changes the image passed in, which the region also keeps; it is set to 96 dpi both
		// ways. Without the flag, the image keeps its resolution.
		if(resetResolution)
			image.setResolution(new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH));
	}

	public AtalaImage getImage()
	{
		return image;
	}
}
