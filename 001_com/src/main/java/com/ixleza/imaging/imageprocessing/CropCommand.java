/*
 * Crops an image. The stored rectangle is clipped to the source by ImagingUtils.correctRect, the
 * destination is allocated at the clipped size, and the pixels are copied as one block to its
 * origin. Each step clips again from the same rectangle, so all of them use the same bounds.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.internals.ImagingUtils;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Cuts a rectangle out of an image; a rectangle reaching past the image is clipped to it. */
public class CropCommand extends ImageCommand {
	private final Rectangle rectangle;

	public CropCommand(Rectangle rectangle) {
		super();
		if (rectangle == null) {
			throw new IllegalArgumentException("The crop rectangle must not be null.");
		}
		// Copied so later changes to the caller's rectangle do not alter the crop.
		this.rectangle = new Rectangle(rectangle);
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		PixelFormat[] all = PixelFormat.values();
		return Arrays.copyOfRange(all, 1, all.length); // all but PIXEL_UNKNOWN
	}

	private Rectangle bounds(AtalaImage image) {
		// For a 100 x 80 image, (90, 70, 20, 20) clips to (90, 70, 10, 10); an empty rectangle
		// becomes the whole image.
		Rectangle bounds = new Rectangle(rectangle);
		ImagingUtils.correctRect(image, bounds);
		return bounds;
	}

	@Override
	protected void verifyProperties(AtalaImage sourceImage) {
		// Only a non-empty rectangle that misses the image entirely clips to empty.
		if (bounds(sourceImage).isEmpty()) {
			throw new IllegalArgumentException("The crop rectangle lies outside the image.");
		}
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage sourceImage) {
		return sourceImage.getAllocatedCopy(bounds(sourceImage).getSize());
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage destinationImage,
			Rectangle regionOfInterest, AtomicReference<ImageResults> results) {
		Rectangle bounds = bounds(sourceImage);
		ImagingUtils.copyPixels(sourceImage, bounds.x, bounds.y, destinationImage, 0, 0,
				bounds.width, bounds.height, null);
		return null;
	}
}
