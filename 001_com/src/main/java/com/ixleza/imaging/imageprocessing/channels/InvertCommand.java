package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.internals.ImagingUtils;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inverts the pixels of the image in place: every colour, gray or index value v becomes
 * max - v; alpha is kept. Applying it twice gives the image back.
 */
public class InvertCommand extends ImageRegionCommand {
	public InvertCommand() {
		super();
	}

	@Override
	public boolean getInPlaceProcessing() {
		// In place, so apply overlays the region's result onto the source.
		return true;
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		PixelFormat[] all = PixelFormat.values();
		// Relies on PIXEL_UNKNOWN being the first constant.
		return Arrays.copyOfRange(all, 1, all.length); // all but PIXEL_UNKNOWN
	}

	@Override
	protected void verifyProperties(AtalaImage sourceImage) {
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage destinationImage,
			Rectangle regionOfInterest, AtomicReference<ImageResults> results) {
		// The rectangle is clipped to the image inside invert.
		ImagingUtils.invert(sourceImage, regionOfInterest);
		return null;
	}
}
