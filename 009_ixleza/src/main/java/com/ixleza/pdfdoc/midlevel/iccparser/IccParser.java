/*
 * Reads an ICC profile from an image stream: first the header, then checks on the header, then the
 * tag table. parse clears all earlier results, so the getters show only the latest call. When
 * parse returns false, getLastError gives the reason and the tag table stays null. The static
 * helpers turn a four-byte tag into text and read a six-field date.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.imaging.colormanagement.support.TagTable;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

import com.ixleza.pdfdoc.midlevel.truetypeparser.StreamFieldReader;

@AtalaInternal
public class IccParser
{
    private static final String[] validDeviceClasses = {"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};
    private static final String[] messages = {"".intern(), "".intern(), "".intern(), "".intern(), "".intern()};
	private String lastError;
	private IccHeader header;
	private TagTable tagTable;

	public boolean parse( final ImageInputStream stream ) throws IOException
	{
		reset();
		header = IccHeader.fromStream( stream );
		if( header == null )
		{
			lastError = messages[4];
			return false;
		}
		// A one-element array serves as an out parameter, so validateHeader can hand back a
		// message along with its boolean result.
		String[] errors = new String[1];
		errors[0] = "";
		if( !validateHeader( errors ) )
		{
			lastError = errors[0];
			return false;
		}
		tagTable = TagTable.fromStream( stream );
		return true;
	}

	private void reset()
	{
		lastError = "";
		header = null;
		tagTable = null;
	}

	private static boolean isValidDeviceClass( final String deviceClass )
	{
		for( final String validClass : validDeviceClasses )
		{
			if( deviceClass.equals( validClass ) )
			{
				return true;
			}
		}
		return false;
	}

	private boolean validateHeader( String[] error )
	{
		if( header == null )
		{
			error[0] = messages[0];
			return false;
		}
		// A device class not in the list fails without setting a message, so lastError keeps the
		// value parse set before the check.
		if( !isValidDeviceClass( header.deviceClass ) )
		{
			return false;
		}
		if( !header.magic.equals( messages[2] ) )
		{
			error[0] = messages[3] + header.magic;
			return false;
		}
		// Only the low 16 bits are checked, and they must fall in 0..3.
		if( ( header.renderingIntent & 0xffff ) > 3 )
		{
			error[0] = messages[1] + header.renderingIntent;
			return false;
		}
		return true;
	}

	public final IccHeader getHeader()
	{
		return header;
	}

	public final TagTable getTagTable()
	{
		return tagTable;
	}

	public final String getLastError()
	{
		return lastError;
	}

	public static String stringFromTag( int tag )
	{
		// The tag is read big-endian, one byte per char with the highest byte first, so 0x41424344
		// gives "ABCD".
		final char[] out = new char[4];
		out[3] = (char)( tag & 0xff );
		tag >>= 8;
		out[2] = (char)( tag & 0xff );
		tag >>= 8;
		out[1] = (char)( tag & 0xff );
		tag >>= 8;
		out[0] = (char)( tag & 0xff );
		return new String( out, 0, out.length );
	}

	public static boolean readDate( final ImageInputStream stream, DateTime[] date ) throws IOException
	{
		short year;
		short month;
		short day;
		short hour;
		short minute;
		short second;
		// If a read fails partway, date[0] still holds the epoch value set here.
		date[0] = new DateTime( 0L );
		short[] value = new short[1];
		if( !StreamFieldReader.read( stream, value ) )
		{
			return false;
		}
		year = value[0];
		if( !StreamFieldReader.read( stream, value ) )
		{
			return false;
		}
		month = value[0];
		if( !StreamFieldReader.read( stream, value ) )
		{
			return false;
		}
		day = value[0];
		if( !StreamFieldReader.read( stream, value ) )
		{
			return false;
		}
		hour = value[0];
		if( !StreamFieldReader.read( stream, value ) )
		{
			return false;
		}
		minute = value[0];
		if( !StreamFieldReader.read( stream, value ) )
		{
			return false;
		}
		second = value[0];
		// Joda-Time throws if any field is out of range, such as month 13, so only the failure to
		// read a field is reported as false.
		date[0] = new DateTime( year, month, day, hour, minute, second );
		return true;
	}
}
