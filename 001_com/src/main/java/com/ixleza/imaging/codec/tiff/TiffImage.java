package com.ixleza.imaging.codec.tiff;

import javax.imageio.IIOImage;

/** One page of a TiffFile: its pixels and its TIFF fields. */
public final class TiffImage {
    private final IIOImage image;

    /**
     * Package-private; TiffFile.read makes one for each page.
     */
    TiffImage(IIOImage image) {
        this.image = image;
    }

    IIOImage getImage() {
        return image;
    }
}
