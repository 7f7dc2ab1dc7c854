package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

/**
 * Reads and writes the rows of a locked PixelMemory. A row taken with getScanline(row) is
 * written back when another row is taken or the accessor is released; a row taken with
 * getReadOnlyScanline(row) is a copy whose changes are not kept.
 */
public abstract class PixelAccessor implements Disposable {
    private final PixelMemory.PixelAccessorReleasedReceiver receiver;
    private boolean released;
    /**
     * -1 means no open row, since rows are 0 or more.
     */
    private int openRow = -1;
    private byte[] openScanline;

    protected PixelAccessor(PixelMemory.PixelAccessorReleasedReceiver receiver) {
        this.receiver = receiver;
    }

    protected abstract int llGetRowStride();

    protected abstract void llReadScanline(int row, byte[] dest);

    protected abstract void llWriteScanline(int row, byte[] source);

    public byte[] getReadOnlyScanline(int row) {
        // Writes back the open row first, so the copy sees its changes.
        commit();
        byte[] scanline = new byte[llGetRowStride()];
        llReadScanline(row, scanline);
        return scanline;
    }

    public byte[] getScanline(int row) {
        // The same array comes back, so edits add up. A read-only call in between writes it back,
        // and the next call reads it again.
        if (row == openRow) {
            return openScanline;
        }
        byte[] scanline = getReadOnlyScanline(row);
        openRow = row;
        openScanline = scanline;
        return scanline;
    }

    private void commit() {
        // After release every read and write throws.
        if (released) {
            throw new PixelMemoryException("the pixel accessor has been released");
        }
        if (openScanline != null) {
            llWriteScanline(openRow, openScanline);
            openScanline = null;
            openRow = -1;
        }
    }

    public void release() throws PixelMemoryException {
        // A second release does nothing, so the receiver hears only once.
        if (released) {
            return;
        }
        // Must come before released is set, because commit throws once it is.
        commit();
        released = true;
        receiver.accessorReleased(this);
    }

    public void dispose() {
        release();
    }
}
