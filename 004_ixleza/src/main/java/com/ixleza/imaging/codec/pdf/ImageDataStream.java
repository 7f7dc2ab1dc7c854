/*
 * Streams an image's pixels byte by byte as PDF image samples, one scanline at a time. onBegin
 * acquires a pixel accessor and resets the position, onPull converts and hands out bytes until the
 * rows run out, and onEnd releases the accessor through close. The converted row buffer is the
 * only state shared across pulls, along with the row index and the position within the row.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.pdfdoc.midlevel.PullSource;

/**
 * An image's pixels as the samples of a PDF image, row by row: BGR becomes RGB, 16-bit gray big-endian,
 * other formats (gray, CMYK, palette indexes) as they stand, without the rows' padding.
 */
class ImageDataStream extends PullSource {
    private final AtalaImage image;
    /**
     * Buffer sized by paddedRowWidth for the pixel format's bit depth and the image width; it is
     * refilled once per scanline.
     */
    private final byte[] row;
    private PixelAccessor accessor;
    private int y, pos;

    ImageDataStream(AtalaImage image) {
        this.image = image;
        this.row = new byte[PixelFormatUtilities.paddedRowWidth(PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()),
                image.getWidth(), 1)];
    }

    @Override
    protected void onWrap() {
    }

    @Override
    protected void onBegin() {
        // The accessor is acquired only when none is held, so a second begin reuses it; after
        // close it is acquired again.
        if (accessor == null)
            accessor = image.getPixelMemory().acquirePixelAccessor();
        onReset();
    }

    @Override
    protected void onEnd() {
        close();
    }

    @Override
    protected boolean onReset() {
        // Starting at row -1 with pos at the end of the buffer makes the first pull load row 0.
        y = -1;
        pos = row.length;
        return true;
    }

    @Override
    protected int onPull() {
        // A new scanline is loaded only once every byte of the current one has been handed out.
        if (pos >= row.length) {
            if (++y >= image.getHeight())
                return -1;
            byte[] line = accessor.getReadOnlyScanline(y);
            PixelFormat pf = image.getPixelFormat();
            // For BGR, index i reads line[i - 2*(i%3) + 2], which reverses each pixel's three
            // bytes; for example, i=3 reads 5 and i=5 reads 3. For 16-bit gray, i^1 swaps the two
            // bytes of each sample.
            for (int i = 0; i < row.length; i++)
                row[i] = pf == PixelFormat.PIXEL_24BPP_BGR ? line[i - i % 3 + 2 - i % 3]
                        : pf == PixelFormat.PIXEL_16BPP_GRAYSCALE ? line[i ^ 1] : line[i];
            pos = 0;
        }
        // Masking returns the byte as 0 to 255, so a sample can never be confused with the -1 end
        // marker.
        return row[pos++] & 0xFF;
    }

    void close() {
        // Nulling the accessor makes a second close do nothing.
        if (accessor != null)
            accessor.release();
        accessor = null;
    }
}
