package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** This is a PullSource that reads from an ImageInputStream.
 * 
 */
@AtalaInternal
public class ImageStreamSource extends PullSource {

	ImageInputStream _stream;
	long _startPosition;
	private static final String[] MESSAGES;

	// message texts are kept encoded; each character is XOR-ed with a repeating five-value mask
	static {
		String[] encoded = { "", "", "" };
		MESSAGES = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 76;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ mask);
			}
			MESSAGES[index] = new String(chars).intern();
		}
	}
	
	/** Create a new ImageStreamSource for the given ImageInputStream
	 * 
	 * @param stream the stream to read from
	 */
	public ImageStreamSource(ImageInputStream stream) {
		if (stream == null)
			throw new IllegalArgumentException(MESSAGES[1]);
		_stream = stream;
		try {
			_startPosition = stream.getStreamPosition();
		} catch (IOException e) {
			throw new PdfException(MESSAGES[2]+e.getMessage());
		}
	}

	@Override
	protected void onBegin() {
		// no init required
	}

	@Override
	protected void onEnd() {
		// no shutdown required
	}

	@Override
	protected boolean onReset() {
		try {
			_stream.seek(_startPosition);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	protected int onPull() throws IOException {
		return _stream.read();
	}

	@Override
	protected void onWrap() {
		throw new PdfException(MESSAGES[0]);
	}

}
