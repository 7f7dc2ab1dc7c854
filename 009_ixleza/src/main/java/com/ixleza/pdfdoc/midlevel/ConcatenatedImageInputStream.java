/*
 * Presents an ordered list of image input streams as one continuous stream, so the parts read back
 * to back as if they were a single byte sequence. _streamIndex names the part now being read and
 * the inherited streamPos holds the combined position. read walks forward through the parts in
 * list order, and seek turns a combined position into a part and an offset by adding up part
 * lengths. The list needs at least one part before any read.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

@AtalaInternal
public class ConcatenatedImageInputStream extends ImageInputStreamImpl
{
	private ArrayList<ImageInputStream> _streams = new ArrayList<ImageInputStream>();
	private int _streamIndex;
    private static final String message = "".intern();

	public ConcatenatedImageInputStream()
	{
	}

	public ConcatenatedImageInputStream( final List<ImageInputStream> streams )
	{
		_streams.addAll( streams );
		// Only the first part is rewound here. Later parts are rewound by read as it reaches them,
		// and an IOException from this seek is dropped.
		try
		{
			if( !streams.isEmpty() )
				streams.get( 0 ).seek( 0 );
		}
		catch( IOException ne )
		{
			// ignore
		}
	}

	public final List<ImageInputStream> getStreams()
	{
		return _streams;
	}

	public long length()
	{
		long len = 0L;
		// A part whose length() throws is skipped, so its bytes are not counted in the total.
		for( ImageInputStream ime : _streams )
		{
			try
			{
				long partLength = ime.length();
				// If any part reports a negative (unknown) length, the combined length is unknown
				// too.
				if( partLength < 0 )
				{
					return -1L;
				}
				len += partLength;
			}
			catch( IOException ioe )
			{
				// ignore
			}
		}
		return len;
	}

	public int read() throws IOException
	{
		byte[] buffer = new byte[1];
		int bytesRead = read( buffer, 0, 1 );
		// Masking gives 0..255, so a byte of 0xFF is not confused with the -1 end marker.
		return ( bytesRead != 1 ) ? -1 : ( buffer[0] & 0xff );
	}
	
	public int read( byte[] buffer, int offset, int len ) throws IOException
	{
		// Throws IndexOutOfBoundsException when the list is empty.
		ImageInputStream iis = _streams.get( _streamIndex );
		int bytesRead = 0;
		while( true )
		{
			int r = iis.read( buffer, offset, len );
			// a stream already at its end reports -1
			if( r < 0 )
			{
				r = 0;
			}
			bytesRead += r;
			offset += r;
			streamPos += r;
			len -= r;
			if( len == 0 )
			{
				break;
			}
			// a part of unknown length is done when it gives no more bytes
			if( r > 0 && iis.getStreamPosition() != iis.length() )
			{
				continue;
			}
			if( _streamIndex == _streams.size() - 1 )
			{
				break;
			}
			iis = _streams.get( ++_streamIndex );
			iis.seek( 0 );
		}
		// A request for zero bytes returns 0, and a nonzero request that got nothing returns -1.
		return ( bytesRead == 0 && len > 0 ) ? -1 : bytesRead;
	}

	public void seek( long pos ) throws IOException
	{
		checkClosed();
		if( pos < flushedPos )
		{
			throw new IndexOutOfBoundsException( message );
		}
		long totalPos = 0L;
		for( int index = 0; index < _streams.size(); index++ )
		{
			long streamLen = _streams.get( index ).length();
			// The >= means a position on a boundary lands at the end of the earlier part, and read
			// then moves on. With parts of 3 and 5 bytes, seek(4) skips part 0 (0+3 < 4) and seeks
			// part 1 to offset 1.
			if( totalPos + streamLen >= pos )
			{
				_streamIndex = index;
				streamPos = pos;
				ImageInputStream iis = _streams.get( index );
				iis.seek( pos - totalPos );
				return;
			}
			totalPos += streamLen;
		}
		// past the end: the last part is left at its end
		streamPos = pos;
		if( !_streams.isEmpty() )
		{
			_streamIndex = _streams.size() - 1;
			_streams.get( _streamIndex ).seek( _streams.get( _streamIndex ).length() );
		}
	}
}
