package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * The result of applying an ImageCommand: the image, and whether it is the source image
 * itself (processed in place) or a new one.
 */
public class ImageResults {
	private AtalaImage image;
	/**
	 * True when the command processed the source image in place.
	 */
	private boolean isImageSourceImage;

	public ImageResults() {
	}

	public ImageResults(AtalaImage image, boolean isImageSourceImage) {
		this.image = image;
		this.isImageSourceImage = isImageSourceImage;
	}

	public AtalaImage getImage() {
		return image;
	}

	public void setImage(AtalaImage image) {
		this.image = image;
	}

	public void setIsImageSourceImage(boolean value) {
		isImageSourceImage = value;
	}
}
