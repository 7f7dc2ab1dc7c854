package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * A colour given by its channel values (0..1) in a device colour space, or in the colour space resource
 * of the given name.
 */
public class PdfColorValue extends PdfColor {
    private final double[] channels;
    private final String colorSpaceResourceName;

    public PdfColorValue(double[] channels, String colorSpaceResourceName) {
        // Copied so later changes to the caller's array do not alter this colour.
        this.channels = channels.clone();
        this.colorSpaceResourceName = colorSpaceResourceName;
    }

    public PdfColorValue(PdfColorValue other) {
        // Goes through the main constructor, so the channels are copied again.
        this(other.channels, other.colorSpaceResourceName);
    }

    public double[] getChannels() { return channels; }

    public String getColorSpaceResourceName() { return colorSpaceResourceName; }

    /** The device colour space of this many channels. */
    public ColorSpaceType getColorSpace() {
        // Only 1, 3 or 4 channels name a device space; any other count, such as 2, gives NONE. A
        // resource name does not change the result.
        return channels.length == 1 ? ColorSpaceType.DEVICE_GRAY : channels.length == 3 ? ColorSpaceType.DEVICE_RGB
                : channels.length == 4 ? ColorSpaceType.DEVICE_CMYK : ColorSpaceType.NONE;
    }

    public boolean isDeviceColorSpace() { return colorSpaceResourceName == null; }
}
