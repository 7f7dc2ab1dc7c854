/*
 * Serves reads from a fixed byte array, with the position and seeking kept by
 * ImageInputStreamImpl; the length is the array's size.
 */
package com.ixleza.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An image input stream over a byte array held in memory.
 */
public class ByteArrayImageInputStream extends ImageInputStreamImpl {
	private final byte[] data;

	public ByteArrayImageInputStream(byte[] data) {
		this.data = data;
	}

	@Override
	public int read() throws IOException {
		checkClosed();
		bitOffset = 0;
		// A position at or past the end, which a seek can set, reads as end of stream.
		if (streamPos >= data.length)
			return -1;
		return data[(int) streamPos++] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		bitOffset = 0;
		if (len == 0)
			return 0;
		if (streamPos >= data.length)
			return -1;
		// With 10 bytes at position 8 and len 5, 2 bytes are copied and the position moves to 10,
		// where the next read returns -1.
		int n = (int) Math.min(len, data.length - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public long length() {
		return data.length;
	}
}
