/*
 * Parses the header of a RIFF/WAVE stream and exposes the audio format. The constructor parses
 * once: it checks the RIFF and WAVE tags and the RIFF size, then finds the fmt chunk and reads its
 * fields in little-endian order. getDataStream() searches for the data chunk and returns a window
 * over its payload on the same stream. The fields chunkStart and parsed and the stream position
 * are shared between header parsing and chunk search. When parsing fails, the exception is
 * swallowed, and any fields not yet read keep their defaults (compression UNKNOWN, numbers 0).
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.OffsetImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class AtalaWavReader implements WavReader
{

	private ImageInputStream stream;

	
	
	/**
	 * Set before parsing and cleared on failure, so a later getDataStream() call tries the header
	 * again only after a failed parse.
	 */
	private boolean parsed;
	/**
	 * Position just past the WAVE tag, where the first sub-chunk header begins; every chunk search
	 * restarts here.
	 */
	long chunkStart;
	
	// chunk tags as read little-endian
	private final int riffTag = 0x46464952;	// 'RIFF'
	private final int waveTag = 0x45564157;	// 'WAVE'
	private final int fmtTag = 0x20746d66;	// 'fmt '	
	private final int dataTag = 0x61746164;	// 'data'
	
	
	private WavCompression compression=WavCompression.UNKNOWN;
	private int channels;
	private int samplingRate;
	private int bytesPerSecond;
	private	int blockAlignment; 
	private short bitsPerSample;
	/**
	 * Stays null unless the fmt chunk declares extra bytes that exactly fill its remainder.
	 */
	byte[] extraFormatBytes;
	
	
	
	public AtalaWavReader(ImageInputStream wavInput)
	{
		if (wavInput == null) {
			throw new IllegalArgumentException();
		}
		this.stream = wavInput;
		
		readHeader();
	}

	private void readHeader() 
	{
			if(parsed)
				return;	// already parsed

		try 
		{
			parsed=true;

			int main;
			
			// load RIFF tag
			main=readInt();
			if(main!=riffTag) {
				throw new IOException(strings[5]);
			}

			// load RIFF size
			int riffSize = readInt();
			// length() is -1 when unknown, so the check runs only when the length is known; a
			// 1044-byte file must declare 1036, the length minus the 8 bytes of tag and size.
			if(stream.length() >= 0 && riffSize != stream.length() - 8) {
				throw new IOException(strings[6] + (stream.length() - 8) 
						+ strings[2] + riffSize);
			}

			// load WAVE tag
			main=readInt();
			if(main!=waveTag) {
				throw new IOException(strings[4]);
			}

			// load fmt tag
			chunkStart = stream.getStreamPosition();
			if(!seekToChunk(fmtTag))
				throw new IOException(strings[3]);

			// seekToChunk leaves the stream on the size field, so this reads the fmt chunk's size.
			int fmtSize = readInt();
			// Sixteen bytes is the fixed body read next: 2+2+4+4+2+2 for format, channels, rate,
			// byte rate, block alignment and bits.
			if(fmtSize<16) {
				throw new IOException(strings[1]);
			}
			
			// read format body
			setCompression(compressionOf(readShort()));
			setChannels((int)readShort());
			setSamplingRate(readInt());
			setBytesPerSecond(readInt());
			setBlockAlignment(readShort());
			setBitsPerSample(readShort());
			
			// if there are additional bytes and they aren't accounted for by the bitdepth-related elements,
			// then there must be some extra header data.
			short extraBytes=fmtSize>16 ? readShort() : 0;
			if(extraBytes>0 && extraBytes == fmtSize-18)
			{
				setExtraFormatBytes(new byte[extraBytes]);
				stream.read(getExtraFormatBytes(), 0, extraBytes);
			}
		}
		catch(IOException ioe)
		{
			parsed=false;
		}
	}

	

	@Override
	public ImageInputStream getDataStream()
	{
		try
		{
			readHeader();
			// find the data chunk
			seekToChunk(dataTag);
			
			// the chunk size follows the tag; the payload starts after it
			int dataSize = readInt();
			long dataStart = stream.getStreamPosition();
			long streamLength = stream.length();
			// Rejects a negative size and, when the length is known, one larger than the bytes
			// left after the size field; every failure returns null.
			if (dataSize < 0 || (streamLength >= 0 && dataSize > streamLength - dataStart))
				throw new IOException();

			// The window shares the underlying stream, starting at dataStart and spanning dataSize
			// bytes.
			OffsetImageInputStream oiis = new OffsetImageInputStream(stream,dataStart,dataSize);
			return oiis;
		}
		catch(IOException ioe)
		{
			return null;
		}
	}

	
	
	private WavCompression compressionOf(short code)
	{
		// Maps the format code read from the fmt chunk; 0xFFFF arrives as -1 because readShort
		// returns a signed short.
		switch(code)
		{
		case 0X0001:
			return WavCompression.PCM;
		case 0X0002:
			return WavCompression.ADPCM;
		case 0X0006:
			return WavCompression.ALAW;
		case 0X0007:
			return WavCompression.MULAW;
		case 0X0011:
			return WavCompression.IMAADPCM;
		case 0X0014:
			return WavCompression.ITUG723;
		case 0X0031:
			return WavCompression.GSM610;
		case 0X0040:
			return WavCompression.ITUG721;
		case 0X0050:
			return WavCompression.MPEG;
		case -1:// 0xFFFF
			return WavCompression.EXPERIMENTAL;
		default:
			return WavCompression.UNKNOWN;
		}
	}
	
	
	
	// leaves the stream positioned at the size field of the found chunk
	private boolean seekToChunk(int tag)
	{
		try
		{	
			// Always restarts from chunkStart, so the order in which chunks are requested does not
			// matter.
			stream.seek(chunkStart);
			
			while(true)
			{
				// load tag
				int tag0=readInt();
				
				// is it the right tag?
				if(tag0==tag)
					break;
				else
				{
					// load size
					int size = readInt();
					// A size of 2^31 or more reads as negative and ends the search; otherwise the
					// chunk body is skipped.
					if (size < 0)
						throw new IOException();
					// skip
					stream.seek(stream.getStreamPosition()+size);
				}
			}
			// When no chunk matches, the search runs until readInt hits the end of the stream and
			// throws, which returns false.
			return true;
		}
		catch(IOException ioe)
		{
			return false;
		}
	}

	
	private int readInt() throws IOException
	{
		int n = 0;
		
		byte[] tmp=new byte[4];
		try
		{
			// read the bytes in the appropriate order
			if (stream.read(tmp, 0, tmp.length) != tmp.length)
				throw new IOException(strings[0]);
		}
		catch(IOException ioe)
		{
			throw ioe;
		}
		
		// Builds the value from the last byte to the first (little-endian): the bytes
		// 'R','I','F','F' (0x52 0x49 0x46 0x46) give 0x46464952, riffTag.
		for(int i = tmp.length - 1; i >= 0; i--) 
		{
			n <<= 8;
			n |= (tmp[i] & 0x00ff);
		}
		return n;
	}

	private short readShort() throws IOException
	{
		int n = 0;
		
		byte[] tmp=new byte[2];
		try
		{
			// read the bytes in the appropriate order
			if (stream.read(tmp, 0, tmp.length) != tmp.length)
				throw new IOException(strings[7]);
		}
		catch(IOException ioe)
		{
			throw ioe;
		}

		for(int i = tmp.length - 1; i >= 0; i--) 
		{
			n <<= 8;
			n |= (tmp[i] & 0x00ff);
		}
		// Truncates to 16 bits, so the bytes 0xFF 0xFF yield -1.
		return (short)n;
	}


	@Override
	public WavCompression getCompression() {
		return compression;
	}

	private void setCompression(WavCompression compression) {
		this.compression = compression;
	}

	@Override
	public int getChannels() {
		return channels;
	}

	private void setChannels(int channels) {
		this.channels = channels;
	}

	@Override
	public int getSamplingRate() {
		return samplingRate;
	}

	private void setSamplingRate(int samplingRate) {
		this.samplingRate = samplingRate;
	}

	@Override
	public int getBytesPerSecond() {
		return bytesPerSecond;
	}

	private void setBytesPerSecond(int bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}

	@Override
	public int getBlockAlignment() {
		return blockAlignment;
	}

	private void setBlockAlignment(int blockAlignment) {
		this.blockAlignment = blockAlignment;
	}

	@Override
	public short getBitsPerSample() {
		return bitsPerSample;
	}

	private void setBitsPerSample(short bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	@Override
	public byte[] getExtraFormatBytes() {
		return extraFormatBytes;
	}

	private void setExtraFormatBytes(byte[] extraFormatBytes) {
		this.extraFormatBytes = extraFormatBytes;
	}

	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			// The same position-keyed XOR scheme as elsewhere, using its own five key values.
			chars[k] = (char) (chars[k] ^ (k % 5 == 0 ? 97 : k % 5 == 1 ? 1 : k % 5 == 2 ? 89 : k % 5 == 3 ? 3 : 70));
		}
		return new String(chars).intern();
	}
}
