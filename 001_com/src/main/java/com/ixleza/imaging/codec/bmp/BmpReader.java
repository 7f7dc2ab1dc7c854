/*
 * Decodes the pixel rows of a BMP. The constructor notes the stream position and parses the
 * BmpHeader there. decodeImage then seeks to the pixel data, reads each stored row raw or through
 * an RLE8 or RLE4 decoder, and fires one ScanlineEvent per row to the listeners. Every event
 * carries the same buffer, which is overwritten by the next row.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads a BMP image from a stream and hands each row, in the BMP's own layout, to its
 * listeners, with the row numbered from the top of the image.
 */
public class BmpReader {
    private final ImageInputStream stream;
    private final long start;
    private final BmpHeader header;
    private final EventListenerList listeners = new EventListenerList();

    public BmpReader(ImageInputStream stream) throws IOException {
        this.stream = stream;
        // The header's data offset counts from here, the start of the file header.
        start = stream.getStreamPosition();
        header = new BmpHeader(stream);
    }

    public BmpHeader getHeader() {
        return header;
    }

    public void addScanlineReadListener(ScanlineListener listener) {
        listeners.add(ScanlineListener.class, listener);
    }

    public void decodeImage() throws IOException {
        int width = header.getWidth();
        // A negative height marks top-down storage, so the row count is its magnitude.
        int rows = Math.abs(header.getHeight());
        byte[] scanline = new byte[PixelFormatUtilities.rowStride(header.getBitDepth(), width)];
        stream.seek(start + header.getDataOffset());
        Rle8ScanlineDecoder rle8 = null;
        Rle4ScanlineDecoder rle4 = null;
        // RLE4 packs two pixels per byte, so its width in bytes is rounded up: 5 pixels take 3
        // bytes.
        if (header.getCompressionCode() == 1)
            rle8 = new Rle8ScanlineDecoder(stream, width, rows);
        else if (header.getCompressionCode() == 2)
            rle4 = new Rle4ScanlineDecoder(stream, (width + 1) / 2, rows); // its width in bytes
        for (int i = 0; i < rows; i++) {
            if (rle8 != null || rle4 != null) {
                // skipped pixels are palette entry 0
                Arrays.fill(scanline, (byte) 0);
                if (rle8 != null)
                    rle8.decodeNextScanline(scanline);
                else
                    rle4.decodeNextScanline(scanline);
            } else {
                stream.readFully(scanline);
            }
            // Bottom-up files store the last row first: with height 10 the first row read is row
            // 9; with height -10 it is row 0.
            fireScanline(new ScanlineEvent(this, header.getHeight() < 0 ? i : rows - 1 - i, scanline));
        }
    }

    private void fireScanline(ScanlineEvent event) {
        for (ScanlineListener listener : listeners.getListeners(ScanlineListener.class))
            listener.scanlineEventOccurred(event);
    }
}
