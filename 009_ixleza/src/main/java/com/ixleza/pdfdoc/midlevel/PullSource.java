package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/** PullSource defines a PDF specific stream source.  This allows for
 *  streams that are inherently "pull" based (like stream filters) to work
 *  within the PDF streams system.
 *
 */
@AtalaInternal
public abstract class PullSource {
	private PullSource _prev;
	private boolean _active;
	private static final String[] MESSAGES;

	// message texts are kept encoded; each character is XOR-ed with a repeating five-value mask
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		MESSAGES = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 96;
					break;
				default:
					mask = 16;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ mask);
			}
			MESSAGES[index] = new String(chars).intern();
		}
	}
	
	public PullSource() {
		_active = true;
	}
	
	/** This method connects a PullSource to another one, such that pulling on
	 * this will pull on the other one.
	 * 
	 * @param prev the PulLSource to connect in the chain
	 */
	public final void wrap(PullSource prev) {
		if (_prev != null)
			throw new IllegalArgumentException(MESSAGES[2]);
		_prev = prev;
		onWrap();
	}
	/** Perform any internal wrap setup operations
	 * 
	 */
	protected abstract void onWrap();
	
	/** Get the previous pull source in the chain
	 * 
	 * @return the previous PullSource or null if there is none
	 */
	protected final PullSource getPrev() {
		return _prev;
	}
	
	/** This starts the pulling process
	 * 
	 */
	public final void begin() {
		if (!_active)
			throw new PdfException(MESSAGES[3]);
		onBegin();
		if (_prev != null)
			_prev.begin();
	}
	
	/** Override this method to perform any initialization logic
	 * 
	 */
	protected abstract void onBegin();
	
	/** This marks the stream as ended.  Calling pull() after this will result in
	 * an exception. 
	 */
	public final void end() {
		if (!_active)
			throw new PdfException(MESSAGES[6]);
		onEnd();
		_active = false;
		if (_prev != null)
			_prev.end();
	}
	
	/** Override this method to perform any shutdown logic.
	 * 
	 */
	protected abstract void onEnd();

	/** This method will reset the state of the pull source so the next call to pull
	 * will return the first byte.
	 */
	public final void reset() {
		if (!onReset())
			throw new PdfException(MESSAGES[7]);
		if (_prev != null)
			_prev.reset();
		_active = true;
	}
	
	protected abstract boolean onReset();
	
	/** This method returns the next byte from this PullSource, or the value
	 * -1 if the stream is exhausted.
	 * 
	 * @return next byte (between 0 and 255), or -1 at the end of the stream
	 * @throws IOException
	 */
	public final int pull() throws IOException {
		if (!_active)
			throw new PdfException(MESSAGES[4]);
		return onPull();
	}

	public final int pull(byte[] buf, int offset, int count) throws IOException {
		if (!_active)
			throw new PdfException(MESSAGES[5]);
		int readCount = 0;
		for (readCount = 0; readCount < count; readCount++) {
			int val = onPull();
			if (val < 0)
				return readCount;
			buf[offset + readCount] = (byte)val;				
		}
		return readCount;
	}
	
	/** Perform the mechanics of the actual pulling operation. 
	 * 
	 * @return next byte (between 0 and 255), or -1 at the end of the stream
	 * @throws IOException 
	 * 
	 */
	protected abstract int onPull() throws IOException;
	
	/** Convert this pull source to an InputStream.
	 * 
	 * @return an InputStream which can be used to read values
	 */
	public InputStream toInputStream() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			begin();
			int data;
			while ((data = pull()) >= 0)
				stream.write((byte)data);
			end();
		} catch (IOException e) {
			throw new PdfException(MESSAGES[1]);
		}
		byte[] data = stream.toByteArray();
		return new ByteArrayInputStream(data);
	}

	public ImageInputStream toImageInputStream() {
		MemoryImageOutputStream stream = new MemoryImageOutputStream();
		try {
			begin();
			int data;
			while ((data = pull()) >= 0)
				stream.write((byte)data);
			end();
			stream.seek(0);
		} catch (IOException e) {
			throw new PdfException(MESSAGES[0]);
		}
		return stream;
	}
	
	/** Write all the data from this PullSource to the given ImageOutputStream,
	 * then seek the output stream back to position 0.
	 * 
	 * @param out the ImageOutputStream to write data to
	 * @throws IOException
	 */
	public void copyTo(ImageOutputStream out) throws IOException
	{
		begin();
		int data;
		while ((data = pull()) >= 0)
			out.write((byte)data);
		end();
		out.seek(0);
	}
	
	/** Push all the data from this PullSource to the given PushStage,
	 * in chunks of at most bufSize bytes.
	 * 
	 * @param out the PushStage to push data to
	 * @param bufSize the size of the transfer buffer
	 * @throws IOException
	 */
	public void copyTo(PushStage out, int bufSize) throws IOException
	{
		begin();
		out.begin();
		byte[] buffer = new byte[bufSize];
		int count;
		while ((count = pull(buffer, 0, bufSize)) > 0)
			out.push(buffer, 0, count);
		out.end();
		end();
	}
}
