/*
 * Backs PixelAccessor with an ArrayPixelMemory: the row stride and whole-row reads and writes all
 * go to the memory, from offset 0 of both the row and the buffer, for the buffer's full length.
 */
package com.ixleza.imaging.memory;

public class ArrayPixelAccessor extends PixelAccessor {
    private final ArrayPixelMemory memory;

    public ArrayPixelAccessor(ArrayPixelMemory memory, PixelMemory.PixelAccessorReleasedReceiver receiver) {
        super(receiver);
        this.memory = memory;
    }

    @Override
    protected int llGetRowStride() {
        return memory.getRowStride();
    }

    @Override
    protected void llReadScanline(int row, byte[] dest) {
        memory.llReadFromScanline(row, 0, dest, 0, dest.length);
    }

    @Override
    protected void llWriteScanline(int row, byte[] source) {
        memory.llWriteToScanline(row, 0, source, 0, source.length);
    }
}
