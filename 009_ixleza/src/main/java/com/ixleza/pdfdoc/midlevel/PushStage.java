package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public abstract class PushStage {
	private PushStage _next;
	private boolean _active;
	private static final String[] MESSAGES;

	// message texts are kept encoded; each character is XOR-ed with a repeating five-value mask
	static {
		String[] encoded = { "", "", "", "" };
		MESSAGES = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 67;
					break;
				default:
					mask = 122;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ mask);
			}
			MESSAGES[index] = new String(chars).intern();
		}
	}

	public PushStage() {
		_active = true;
	}

	public void wrap(PushStage next) {
		if (_next != null)
			throw new IllegalArgumentException(MESSAGES[1]);
		_next = next; 
	}
	
	protected final PushStage getNext() {
		return _next;
	}
	
	public long copy(ImageInputStream in) throws IOException {
		byte[] buf = new byte[1024];
		long pushCount = 0;
		begin();
		try {		
			int readCount;
			while ((readCount = in.read(buf)) > 0) {
				int count = push(buf, 0, readCount);
				pushCount += (long)count;
			}
		} finally {
			pushCount += end();
		}
		return pushCount;
	}

	public long copy(ImageInputStream in, int count) throws IOException {
		byte[] buf = new byte[1024];
		long pushCount = 0;
		begin();
		int readCount;
		while (count > 0) {
			readCount = in.read(buf, 0, Math.min(buf.length, count));
			if (readCount <= 0)
				throw new IOException(MESSAGES[2]);
			count -= readCount;
			int num = push(buf, 0, readCount);
			pushCount += num;
		}
		return pushCount + end();		
	}
	
	/** This method gets a byte array of data to go through the filter.
	 * 
	 * @return the count reported by onPush
	 * @throws IOException 
	 */
	public final int push(byte[] buf, int off, int len) throws IOException {
		if (!_active)
			throw new PdfException(MESSAGES[3]);
		return onPush(buf, off, len);
	}
	
	public final int push(byte[] buf) throws IOException {
		return push(buf, 0, buf.length);
	}
	
	protected abstract int onPush(byte[] buf, int off, int len) throws IOException;
	
	/** This tells the filter to get any initial data prepared, this must be called
	 * before push is called.
	 * 
	 */
	public final void begin() {
		if (!_active)
			throw new PdfException(MESSAGES[0]);
		onBegin();
		if (_next != null)
			_next.begin();		
	}
	
	protected abstract void onBegin();
	
	/** This marks the push stage as ended, after which no more data will be pushed
	 * through
	 * 
	 */
	public final long end() {
		long count = onEnd();
		_active = false;
		if (_next != null)
			count += _next.end();		
		return count;
	}
	
	protected abstract long onEnd();
	
	/** This resets the push stage to the state it was in before it was begun
	 * 
	 */
	public final void reset() {
		// don't reset it if it's active
		if (_active)
			return;
		// reactivate
		if (onReset())
			_active = true;
		if (_next != null)
			_next.reset();
	}

	/** This method will reset the state of the filter so it can be used in the
	 * begin/push/end sequence again.
	 * 
	 * @return true if the push stage was reset properly, false otherwise.
	 */
	protected abstract boolean onReset();
}
