package com.ixleza.imaging.imageprocessing;

/**
 * An ImageCommand that can be limited to a region of interest of the image; ImageCommand.apply
 * processes the region and overlays the result onto the source image.
 */
public abstract class ImageRegionCommand extends ImageCommand {
	private RegionOfInterest regionOfInterest;

	public ImageRegionCommand() {
		super();
	}

	/** The region to process, or <code>null</code> for the whole image. */
	public RegionOfInterest getRegionOfInterest() {
		return regionOfInterest;
	}

	public void setRegionOfInterest(RegionOfInterest value) {
		// Null processes the whole image.
		regionOfInterest = value;
	}
}
