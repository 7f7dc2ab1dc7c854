/*
 * Keeps written bytes in a growing array whose written extent is size, so after a seek back they
 * can be read, overwritten or copied out with toArray.
 */
package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * An image output stream held in memory; it can be read back after a seek.
 */
public class MemoryImageOutputStream extends ImageOutputStreamImpl {
	private byte[] data = new byte[256];
	private int size;

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkClosed();
		// Pending bits of a partial byte are written out before the new bytes.
		flushBits();
		long end = streamPos + len;
		if (end > data.length)
			data = Arrays.copyOf(data, (int) Math.max(end, 2L * data.length));
		System.arraycopy(b, off, data, (int) streamPos, len);
		streamPos = end;
		size = (int) Math.max(size, end);
	}

	@Override
	public int read() throws IOException {
		checkClosed();
		bitOffset = 0;
		return streamPos < size ? data[(int) streamPos++] & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		bitOffset = 0;
		if (len == 0)
			return 0;
		if (streamPos >= size)
			return -1;
		int n = (int) Math.min(len, size - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public long length() {
		return size;
	}

	/** All the bytes written so far. */
	public byte[] toArray() {
		return Arrays.copyOf(data, size);
	}
}
