package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.internals.ImagingUtils;

import java.awt.Point;
import java.awt.Shape;

/** A shape, in the coordinates of the source image, that an ImageRegionCommand is limited to. */
public class RegionOfInterest {
	private final Shape region;

	public RegionOfInterest(Shape region) {
		if (region == null) {
			throw new IllegalArgumentException("The region must not be null.");
		}
		this.region = region;
	}

	public Shape getRegion() {
		return region;
	}

	/** The edges of the region are not smoothed. */
	public double getSmoothingLevel() {
		return 0.0;
	}

	/**
	 * Copies the processed pixels into the source image: pixel (x, y) of the processed image
	 * goes to (offset.x + x, offset.y + y) of the source where that point lies in the region.
	 * Both images have the same pixel format.
	 */
	public void overlayRegion(AtalaImage source, AtalaImage processed, Point offset) {
		// Clipped to the source, e.g. 50 columns at offset 80 in a 100-wide source copy only 20.
		int width = Math.min(processed.getWidth(), source.getWidth() - offset.x);
		int height = Math.min(processed.getHeight(), source.getHeight() - offset.y);
		// The region is tested at pixel centres in the source's coordinates.
		ImagingUtils.copyPixels(processed, 0, 0, source, offset.x, offset.y, width, height, region);
	}
}
