package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterType;

import java.util.List;

/**
 * The colour space of an image: a device space, a palette over RGB, or the colour space resource of the
 * given name.
 */
public class PdfImageColorSpaceInfo {
    private final PdfImageColorSpace colorSpace;
    private final String colorSpaceResourceName;
    private final List<PdfColor> palette;

    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName) {
        this(colorSpace, colorSpaceResourceName, null);
    }

    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName, List<PdfColor> palette) {
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        this.palette = palette;
    }

    public PdfImageColorSpace getColorSpace() { return colorSpace; }
    public String getColorSpaceResourceName() { return colorSpaceResourceName; }
    public List<PdfColor> getPalette() { return palette; }

    /** The space of the palette's colours: null for the default, DeviceRGB. */
    public ColorSpaceType getUnderlyingPaletteColorSpace() { return null; }

    /** Channels per pixel: a palette index is one channel. */
    public int getChannels() {
        switch (colorSpace) {
            case RGB: return 3;
            case CMYK: return 4;
            default: return 1;
        }
    }

    /** Whether the last filter of the list (applied first when decoding) is JPXDecode. */
    public static boolean isJpxEncoded(List<Object> filters) {
        return filters != null && !filters.isEmpty()
                && PdfImageCompression.MLFilterTypeFromFilterItem(filters.get(filters.size() - 1)) == FilterType.JPX_DECODE;
    }
}
