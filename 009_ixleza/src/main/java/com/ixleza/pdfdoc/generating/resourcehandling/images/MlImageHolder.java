package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.ImageDictionary;

/** The image XObject built for an image resource. */
public class MlImageHolder {
    private final ImageDictionary image;

    public MlImageHolder(ImageDictionary image) {
        // Holds the dictionary as given.
        this.image = image;
    }

    public ImageDictionary getImage() { return image; }
}
