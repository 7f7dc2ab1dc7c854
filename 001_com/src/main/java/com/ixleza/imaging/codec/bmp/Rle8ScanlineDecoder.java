package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/// <summary>
/// Decodes RLE 8 BMP images, scanline by scanline.
/// </summary>
///
/// <remarks>
/// 	<p><b>Rle8ScanlineDecoder</b> is used to decode RLE 8 run sequences
///	into a continous stream of fixed-length bytes.  This wraps up the
///	RLE decoding down to one byte at a time.  </p>
///	<p>The data is given in small steps (one scanline at a time).</p>
///	<p>This decoder keeps the state of a rect token, in case it
///	skips over multiple scanlines.</p>
/// </remarks>

class Rle8ScanlineDecoder
{
    //
    // The stream
    //
    private ImageInputStream stream;

    //
    // The amount of scanlines decoded up to now.
    //
    private int rowsDecoded = 0;

    //
    // Buffer for the bytes of a literal run.
    //
    private byte [ ] runBuffer = new byte [ 256 ];

    //
    // rect token cache.
    //
    private int repeatUntilRow = 0;
    private int pendingColumn = 0;

    //
    // Width of scanline, in pixels
    //
    private int width;

    //
    // Height of the image/strip, in rows
    //
    private int height;

    /// <summary>
    /// Constructs a new RLE8 decoder onto a stream.
    /// </summary>
    ///
    /// <param name="stream">
    ///	The stream to read from.
    /// </param>
    ///
    /// <param name="width">
    ///	Width of a scanline, in pixels.
    /// </param>
    ///
    /// <param name="rows">
    ///	Height of strip, in rows.
    /// </param>
    
    public Rle8ScanlineDecoder (	ImageInputStream stream,
					int width,
					int rows )
    {
	if ( stream == null )
	    throw new IllegalArgumentException (
					errorMessages [ ERR_STREAM_NULL ] );

	this.stream = stream;
	this.width = width;
	this.height = rows;
    }

    public void decodeNextScanline ( byte [ ] scanline ) 
	throws IOException
    {
	int pos = 0;

	if ( rowsDecoded < repeatUntilRow )
	{
	    rowsDecoded += 1;
	    return;
	}

	if ( rowsDecoded >= height ) 
	    return;

	//
	// If a rect token comes before end of scanline requires
	// a jump on the pendingColumn position.
	//
	pos = pendingColumn;

	pendingColumn = 0;

	try {
	    while ( pos <= width )
	    {
		int count = stream.readUnsignedByte();
		int code = stream.readUnsignedByte();
		if ( count == 0 )
		{
		    switch ( code )
		    {
		    case 0:
			//
			// Line is done.
			//
			++rowsDecoded;
			return;

		    case 1:
			//
			// Bitmap is done.
			//
			rowsDecoded = height;
			return;

		    case 2:
			//
			// Rect token.
			//
			int scanDiff = stream.readUnsignedByte();
			int rowDiff = stream.readUnsignedByte();

			if ( rowDiff > 0 )
			{
			    //
			    // Skipped lines to follow
			    //
			    repeatUntilRow = rowsDecoded + rowDiff;
			    pendingColumn = pos + scanDiff;
			    ++rowsDecoded;
			    return;
			}

			//
			// Adjust scan position, stay on same row
			//
			pos += scanDiff;
			continue;

		    default:
			//
			// Literal run case.
			//

			int actualCount = stream.read(runBuffer, 0, 
						code);
			if ( actualCount != code )
			    throw new CodecException(
				errorMessages [ ERR_LITRUN ]);

			//
			// Read one more - - word alignment.
			//

			if (( actualCount & 1 ) != 0 )
			    stream.readByte();

			//
			// Is there room for the run?
			//
			if (( actualCount + pos ) > width )
			    throw new CodecException(
				errorMessages [ ERR_STREAM_LITRUN ]);

			//
			// Now, we copy buffer into stream, at once.
			//
			System.arraycopy ( 	runBuffer, 0, 
						scanline, pos, actualCount );
			pos += actualCount;
			continue;
		    }
		} else {
		    //
		    // Regular run
		    //

		    if (( pos + count ) > width )
			    throw new CodecException(
				errorMessages [ ERR_STREAM_OVERFLOW ]);

		    for ( int i = 0 ; i < count ; ++i )
			scanline [ pos + i ] = (byte) code;
		    pos += count;
		}
	    }
	}
	catch ( EOFException eof ) {
	    //
	    // End of stream, without any EOF sequence
	    //
	    throw new CodecException ( errorMessages [ ERR_EOF ]);
	}
    }

    static private final String[] errorMessages;
  static private final int ERR_EOF = 0;
  static private final int ERR_LITRUN = 1;
  static private final int ERR_STREAM_LITRUN = 2;
  static private final int ERR_STREAM_OVERFLOW = 3;
  static private final int ERR_STREAM_NULL = 4;
  static {
    // XOR-decodes each message with a five-value repeating key.
    int[] key = { 56, 28, 59, 87, 73 };
    String[] encoded = { "", "", "", "", "" };
    String[] temp = new String[5];
    for(int s = 0; s < encoded.length; s++) {
      char[] rso = encoded[s].toCharArray();
      for(int i = 0; i < rso.length; i++) {
        rso[i] = (char)(rso[i] ^ key[i % 5]);
      }
      temp[s] = new String(rso).intern();
    }
    errorMessages = temp;
  }
}
