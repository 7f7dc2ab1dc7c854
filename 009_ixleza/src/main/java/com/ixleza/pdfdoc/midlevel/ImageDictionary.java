/*
 * Collects an image's size, colour space, filters and masks in fields, then at write time copies
 * them into the stream's extra entries before the inherited stream writing runs. Width, Height and
 * BitsPerComponent are always put, even when they are still 0; ColorSpace, Filter, Mask and SMask
 * are put only when set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MlArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An image XObject: its size, colour space, filters and masks, written as a stream with its data. */
public class ImageDictionary extends PdfStream {
    private int width, height, bitsPerComponent;
    /**
     * Handed out live by getFilter, so callers add filter names to this list in place; an empty
     * list puts no Filter entry.
     */
    private final List<Object> filter = new ArrayList<>();
    /**
     * NONE means no ColorSpace entry, unless a colour space array has been set.
     */
    private ColorSpaceType colorSpace = ColorSpaceType.NONE;
    private MlArray colorSpaceArray;
    private ImageDictionary mask, sMask;

    public int getWidth() { return width; }
    public void setWidth(int v) { width = v; }
    public int getHeight() { return height; }
    public void setHeight(int v) { height = v; }
    public int getBitsPerComponent() { return bitsPerComponent; }
    public void setBitsPerComponent(int v) { bitsPerComponent = v; }
    public List<Object> getFilter() { return filter; }
    public ColorSpaceType getColorSpace() { return colorSpace; }
    public void setColorSpace(ColorSpaceType v) { colorSpace = v; }
    public MlArray getColorSpaceArray() { return colorSpaceArray; }
    public void setColorSpaceArray(MlArray v) { colorSpaceArray = v; }
    public ImageDictionary getMask() { return mask; }
    public void setMask(ImageDictionary v) { mask = v; }
    public ImageDictionary getSMask() { return sMask; }
    public void setSMask(ImageDictionary v) { sMask = v; }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        getExtraEntries().put("Type", PdfName.fromString("XObject"));
        getExtraEntries().put("Subtype", PdfName.fromString("Image"));
        getExtraEntries().put("Width", width);
        getExtraEntries().put("Height", height);
        getExtraEntries().put("BitsPerComponent", bitsPerComponent);
        // An explicit colour space array takes precedence over the enum value; with neither set,
        // ColorSpace is left out.
        if (colorSpaceArray != null)
            getExtraEntries().put("ColorSpace", colorSpaceArray);
        else if (colorSpace != ColorSpaceType.NONE)
            getExtraEntries().put("ColorSpace", colorSpace);
        // Mask and SMask are put as the image dictionaries themselves, not as numbers.
        if (!filter.isEmpty())
            getExtraEntries().put("Filter", filter);
        if (mask != null)
            getExtraEntries().put("Mask", mask);
        if (sMask != null)
            getExtraEntries().put("SMask", sMask);
        // The inherited write runs only after every entry above has been put.
        super.toStream(owner, writer);
    }
}
