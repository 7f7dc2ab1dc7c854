package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/** The colour space of an OCR page image given as raw PDF image data. */
public enum PdfColorSpace {
    DEVICE_GRAY(ColorSpaceType.DEVICE_GRAY), DEVICE_RGB(ColorSpaceType.DEVICE_RGB), DEVICE_CMYK(ColorSpaceType.DEVICE_CMYK);

    private final ColorSpaceType type;

    PdfColorSpace(ColorSpaceType type) {
        this.type = type;
    }

    /**
     * The midlevel colour space of the same name, one per constant.
     */
    public ColorSpaceType toMLColorSpace() {
        return type;
    }
}
