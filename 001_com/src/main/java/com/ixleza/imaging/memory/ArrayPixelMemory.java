/*
 * Pixel storage backed by one byte array, sized up front and registered with the process-wide
 * PixelMemoryTracker so that allocation and release are counted. Rows are byte offsets of row *
 * rowStride + column into the array, and the scanline methods copy raw bytes with
 * System.arraycopy. Disposal through PixelMemory frees the tracker entry and drops the array.
 * Cloning builds a new, separately tracked instance and copies the bytes into it.
 */
package com.ixleza.imaging.memory;

public class ArrayPixelMemory extends PixelMemory {
    private byte[] bytes;
    long size;
    int rowPadding;
    int height;
    int rowStride;
    /**
     * Identity key for this instance's tracker entry; a new Object per instance keeps keys
     * distinct, including for clones.
     */
    Object memoryToken;

    private static final String[] messages = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), };

    // Reverses the XOR encoding of the message literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * The checks run in order, so the first bad argument decides which message is thrown.
     * arraySize must be positive and below Integer.MAX_VALUE so the int cast below cannot wrap.
     * rowPadding must be a non-negative multiple of 4: 8 passes, while 6 fails because 6 & 3 is 2.
     */
    public ArrayPixelMemory(long arraySize, int height, int rowStride, int rowPadding) {
        if (arraySize <= 0) {
            throw new IllegalArgumentException(messages[5]);
        }
        if (arraySize >= 0x7FFFFFFF) {
            throw new IllegalArgumentException(messages[2]);
        }
        if (rowPadding < 0) {
            throw new IllegalArgumentException(messages[4]);
        }
        if ((rowPadding & 3) != 0) {
            throw new IllegalArgumentException(messages[1]);
        }
        if (height <= 0) {
            throw new IllegalArgumentException(messages[0]);
        }
        if (rowStride <= 0) {
            throw new IllegalArgumentException(messages[3]);
        }
        this.size = arraySize;
        this.height = height;
        this.rowStride = rowStride;
        this.rowPadding = rowPadding;
        bytes = new byte[(int) size];
        memoryToken = new Object();
        // Registration happens after the array exists, so a failed allocation leaves no tracker
        // entry behind.
        PixelMemoryTracker.getMemory().memoryAllocated(memoryToken, arraySize);
    }

    public ArrayPixelMemory(int height, int rowStride) {
        // The size is multiplied in long, so 50000 rows of 50000 bytes (2.5e9) are rejected by the
        // upper-bound check instead of wrapping to a negative int.
        this((long) rowStride * (long) height, height, rowStride, 0);
    }

    @Override
    protected void disposeManagedResources() {
        // A null array marks this instance as already freed, so a second call never reaches
        // memoryFreed, which throws for a key it no longer holds.
        if (bytes == null) {
            return;
        }
        PixelMemoryTracker.getMemory().memoryFreed(memoryToken);
        bytes = null;
    }

    @Override
    protected void disposeUnmanagedResources() {
    }

    @Override
    protected int llGetHeight() {
        return this.height;
    }

    @Override
    protected int llGetRowStride() {
        return this.rowStride;
    }

    @Override
    protected PixelAccessor llGetPixelAccessor(PixelMemory.PixelAccessorReleasedReceiver receiver) {
        return new ArrayPixelAccessor(this, receiver);
    }

    @Override
    protected PixelMemory llClone() {
        // The constructor allocates and tracks a new zeroed array under its own token. The copied
        // array then replaces it, and the tracker counts the clone's size once.
        ArrayPixelMemory newMemory = new ArrayPixelMemory(size, height, rowStride,
                                                          rowPadding);
        newMemory.bytes = (byte[]) bytes.clone();
        return newMemory;
    }

    public boolean llReadFromScanline(int row, int column, byte[] dest, int destIndex, int count) {
        // Column is a byte offset, not a pixel index: row 2, column 5, rowStride 100 gives 205.
        // arraycopy throws for out-of-range spans, so true is the only value returned.
        int sourceIndex = row * rowStride + column;
        System.arraycopy(bytes, sourceIndex, dest, destIndex, count);
        return true;
    }

    public boolean llWriteToScanline(int row, int column, byte[] source, int sourceIndex, int count) {
        int destIndex = row * rowStride + column;
        System.arraycopy(source, sourceIndex, bytes, destIndex, count);
        return true;
    }
}
