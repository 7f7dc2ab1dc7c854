package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

/// <summary>
/// Decodes RLE 4 BMP images, scanline by scanline.
/// </summary>
///
/// <remarks>
/// 	<b>Rle4ScanlineDecoder</b> decodes each scanline
///	into a one-byte-per-pixel sequence, then packs it back into nibbles.
/// </remarks>

class Rle4ScanlineDecoder
{
    //
    // The amount of scanlines decoded up to now.
    //
    private int rowsDecoded = 0;

    //
    // Buffer for the bytes of a literal run.
    //
    private byte [ ] runBuffer = new byte [ 256 ];

    //
    // The decoded stream of nibbles per pixel.
    //
    private byte [ ] pixels;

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

    //
    // The stream
    //
    private ImageInputStream stream;

    /// <summary>
    /// Constructs a new RLE4 decoder onto a stream.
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
    
    public Rle4ScanlineDecoder (	ImageInputStream stream,
					int width,
					int rows ) 
    {
	if ( stream == null )
	    throw new IllegalArgumentException (
						errorMessages [ ERR_STREAM_NULL ] );

	this.stream = stream;
	this.width = width;
	this.height = rows;
	pixels = new byte [ width * 2 ];
    }

    public void decodeNextScanline ( byte [ ] buff ) 
	throws IOException
    {
	if ( rowsDecoded < repeatUntilRow )
	{
	    rowsDecoded += 1;
	    return;
	}

	if ( rowsDecoded >= height ) 
	    return;

	int pos = pendingColumn; 
	pendingColumn = 0;
	Arrays.fill ( pixels, (byte) 0 );
	try {
	    while ( pos <= ( width * 2 )) {
		int count = stream.readUnsignedByte();
		int code = stream.readUnsignedByte();

		if ( count == 0 ) {
		    switch ( code ) 
		    {
		    case 0:
			//
			// Line is done.
			//
			++rowsDecoded;
			packNibbles ( buff, pos );
			return;

		    case 1:
			//
			// Bitmap is done.
			//
			rowsDecoded = height;
			packNibbles ( buff, pos );
			return;

		    case 2:
			//
			// Rect token.
			//
			int scanDiff = stream.readUnsignedByte();
			int rowDiff = stream.readUnsignedByte();

			if ( rowDiff > 0 ) {
			    //
			    // Skipped lines to follow
			    //
			    repeatUntilRow = rowsDecoded + rowDiff;
			    pendingColumn = pos + scanDiff;
			    ++rowsDecoded;
			    packNibbles ( buff, pos );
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
			int readCount = (( code >> 1 ) + (code & 1));
			int actualCount = stream.read(runBuffer, 0,
						readCount );
			if ( actualCount != readCount )
			    throw new CodecException (
				errorMessages[ ERR_STREAM_LITRUN ]);

			//
			// Read one more - - word alignment.
			//
			if (( actualCount & 1 ) != 0 )
			    stream.readByte();

			//
			// Is there room for the run?
			//
			if (( code + pos ) > ( width * 2 ))
			    throw new CodecException(
				errorMessages[ ERR_LITERAL_OVERFLOW ]);

			//
			// Now, we copy buffer into the pixels, nibble by nibble.
			//
			for ( int i = 0 ; i < code ; ++ i )
			{
			    pixels [ pos + i ] = ((i & 1) == 0 ? (byte)
				(( runBuffer[ i >> 1 ] >> 4 ) & 0x0f ) :
				    (byte) ( runBuffer [ i >> 1 ] & 0x0f ));
			}
			pos += code;
			continue;
		    }
		} else {
		    //
		    // Regular run
		    //
		    
		    if (( pos + count ) > ( width * 2 ))
			    throw new CodecException(
				errorMessages[ ERR_NIBBLE_OVERFLOW ]);
			
		    //
		    // Fill this run up nibble-by-nibble.
		    //
		    for ( int i = 0 ; i < count ; ++i )
		    {
			pixels [ pos + i ] = ( i & 1 ) == 0 ? (byte) 
			    (( code >> 4) & 0x0f) :
			    (byte)( code & 0x0f);
		    }
	            pos += count;
		}
	    }
	} catch ( EOFException eof ) {
	    //
	    // End of stream, without any EOF sequence
	    //
	    
	    throw new CodecException ( errorMessages [ ERR_EOF ]);
	}

	packNibbles ( buff, pos ); 
    }

    private void packNibbles ( byte [ ] buff, int width )
    {
	for ( int i = 0 ; i < width ; i += 2 ) 
	    buff [ i >> 1 ] = ( byte)(( pixels [ i ] << 4 ) | pixels [ i + 1 ]);
    }

    static private final String[] errorMessages;
  static private final int ERR_LITERAL_OVERFLOW = 0;
  static private final int ERR_EOF = 1;
  static private final int ERR_NIBBLE_OVERFLOW = 2;
  static private final int ERR_STREAM_LITRUN = 3;
  static private final int ERR_STREAM_NULL = 4;
  static {
    // XOR-decodes each message with a five-value repeating key.
    int[] key = { 99, 95, 110, 58, 72 };
    String[] encoded = { "", "", "", "", "" };
    String[] temp = new String[5];
    for(int s = 0; s < encoded.length; s++) {
      char[] tvs = encoded[s].toCharArray();
      for(int i = 0; i < tvs.length; i++) {
        tvs[i] = (char)(tvs[i] ^ key[i % 5]);
      }
      temp[s] = new String(tvs).intern();
    }
    errorMessages = temp;
  }
}
