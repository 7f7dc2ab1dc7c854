package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Buffers writes so that small pieces are pushed to the next stage in larger blocks.
 */
@AtalaInternal
public class BufferedPdfOutput {
    
    private final PushStage sink;
    
    private final int bufferSize;
    
    private byte[] buffer;
    
    private int count;
    
    private int totalWritten;
    
    /**
     * Instantiates a new buffered pdf output.
     * 
     * @param sink
     *            the stage whose next stage receives the buffered bytes
     * @param bufferSize
     *            the buffer size, > 0
     */
    public BufferedPdfOutput(PushStage sink, int bufferSize) {
        if (bufferSize <= 0)
            throw new IllegalArgumentException(strings[0]);
        this.sink = sink;
        this.bufferSize = bufferSize;
        buffer = new byte[this.bufferSize];
        reset();
    }
    
    /**
     * @return true if the buffer holds no pending bytes
     */
    public boolean isEmpty() {
        return count == 0;
    }
    
    /**
     * Copies bytes into the buffer, pushing it on whenever it is full.
     * 
     * @param data
     *            the source bytes
     * @param startIndex
     *            the index of the first byte to copy
     * @param length
     *            the number of bytes to copy
     * @return the number of bytes written
     * @throws IOException
     *             if pushing the buffer fails
     */
    public int write(byte[] data, int startIndex, int length)
            throws IOException {
        for (int i = 0; i < length; i++) {
            if (count >= bufferSize) {
                flushBuffer();
            }
            buffer[count++] = data[i + startIndex];
        }
        totalWritten += length;
        return length;
    }
    
    /**
     * Discards pending bytes and clears the written total.
     */
    public void reset() {
        count = 0;
        totalWritten = 0;
    }
    
    private void flushBuffer() throws IOException {
        if (count == 0) {
            return;
        }
        PushStage next = sink.getNext();
        if (next == null)
            throw new NullPointerException(strings[1]);
        next.push(buffer, 0, count);
        count = 0;
    }
    
    /**
     * Pushes pending bytes to the next stage.
     * 
     * @return the total number of bytes written since the last reset
     * @throws IOException
     *             if pushing the buffer fails
     */
    public int flush() throws IOException {
        flushBuffer();
        return totalWritten;
    }
    private static final String[] strings;
    
    static {
        String[] table = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
    decode:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int step;
            if (length == 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 88;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 22;
                                break;
                            case 3:
                                key = 12;
                                break;
                            default:
                                key = 112;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    step = 1;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (current) {
                        case 0:
                            table[index] = decoded;
                            break decode;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                step = 0;
            }
        }
        strings = table;
    }
}
