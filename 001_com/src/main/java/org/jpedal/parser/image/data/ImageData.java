package org.jpedal.parser.image.data;

/**
 * bit depth and palette of the image being decoded
 */
public class ImageData {

    private final int depth;
    private final byte[] indexData;

    public ImageData(final int depth, final byte[] indexData) {
        this.depth = depth;
        // The palette array is kept as passed, so later changes by the caller show here.
        this.indexData = indexData;
    }

    public int getDepth() {
        return depth;
    }

    public byte[] getIndexData() {
        return indexData;
    }
}
