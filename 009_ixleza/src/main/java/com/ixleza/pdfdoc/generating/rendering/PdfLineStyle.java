/*
 * Describes how a line is stroked: width, cap and join style, miter limit, dash pattern and dash
 * phase. Every constructor ends in the six-argument one, which validates through the setters, so
 * the width, dash pattern and phase rules hold from construction. The copy constructors and
 * getDefault build new instances from an existing style, copying its dash array. equals and
 * hashCode cover all six fields, the dash pattern by its elements.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class PdfLineStyle implements Serializable
{
	private final static long serialVersionUID = 1L;

	private double				width;
	private PdfLineCapStyle		capStyle;
	private PdfLineJoinStyle	joinStyle;
	private double				miterLimit;
	private double[]			dashPattern;
	private int					dashPhase;

	/**
	 * Shared template with width 1, butt caps, mitered joins, miter limit 10, no dashes and phase
	 * 0; getDefault hands out copies, so setters called on a returned style never change it.
	 */
	private static PdfLineStyle	defaultStyle;

	static
	{
		defaultStyle = new PdfLineStyle( 1, 
				PdfLineCapStyle.BUTT, PdfLineJoinStyle.MITERED, 10, null, 0 );
	}

	public PdfLineStyle( double width,
                         PdfLineCapStyle capStyle,
                         PdfLineJoinStyle joinStyle,
                         double miterLimit,
                         double[] dashPattern,
                         int dashPhase )
	{
		if( width < 0 )
			throw new IllegalArgumentException( strings[5] );

		this.setWidth( width );

		// A null pattern becomes an empty array, so the stored pattern is never null and equals
		// can read its length.
		if( dashPattern == null )
			dashPattern = new double[0];

		this.setCapStyle( capStyle );
		this.setJoinStyle( joinStyle );
		this.setMiterLimit( miterLimit );
		// The copy keeps later changes to the caller's array out of this style; setDashPattern
		// itself stores the array it is given.
		this.setDashPattern( Arrays.copyOf( dashPattern, dashPattern.length ) );
		this.setDashPhase( dashPhase );
	}

	public PdfLineStyle( PdfLineStyle otherStyle )
	{
		this( otherStyle.getWidth(), otherStyle.getCapStyle(), otherStyle
				.getJoinStyle(), otherStyle.getMiterLimit(), otherStyle
				.getDashPattern(), otherStyle.getDashPhase() );
	}

	public PdfLineStyle( PdfLineStyle otherStyle, double width )
	{
		this(width, otherStyle.getCapStyle(), otherStyle
				.getJoinStyle(), otherStyle.getMiterLimit(), otherStyle
				.getDashPattern(), otherStyle.getDashPhase() );
	}

	/**
	 * For example, new PdfLineStyle(2.5) gives width 2.5 with every other setting taken from the
	 * default.
	 */
	public PdfLineStyle( double width )
	{
		this( PdfLineStyle.getDefault(), width );
	}

	public final double getWidth()
	{
		return width;
	}

	public final void setWidth( double width )
	{
		if( width < 0 )
			throw new IllegalArgumentException( strings[4] );
		this.width = width;
	}

	public final PdfLineCapStyle getCapStyle()
	{
		return capStyle;
	}

	public final void setCapStyle( PdfLineCapStyle capStyle )
	{
		this.capStyle = capStyle;
	}

	public final PdfLineJoinStyle getJoinStyle()
	{
		return joinStyle;
	}

	public final void setJoinStyle( PdfLineJoinStyle joinStyle )
	{
		this.joinStyle = joinStyle;
	}

	public final double getMiterLimit()
	{
		return miterLimit;
	}

	public final void setMiterLimit( double mitterLimit )
	{
		this.miterLimit = mitterLimit;
	}

	public final double[] getDashPattern()
	{
		return dashPattern;
	}

	public final void setDashPattern( double[] dashPattern )
	{
		// Only zero to two entries are allowed, and only the first and last are checked for being
		// negative: {} and {3, 2} pass, while {3, -1} or a three-entry array throw, and a null
		// array fails here with a NullPointerException.
		if( dashPattern.length > 2 )
			throw new IllegalArgumentException( strings[1] + dashPattern.length + strings[2] );
		if( dashPattern.length == 0 )
			this.dashPattern = dashPattern;
		else if( dashPattern[0] < 0 || dashPattern[dashPattern.length - 1] < 0 )
			throw new IllegalArgumentException( strings[3] );
		else
			this.dashPattern = dashPattern;
	}

	public final int getDashPhase()
	{
		return dashPhase;
	}

	public final void setDashPhase( int dashPhase )
	{
		if( dashPhase < 0 )
			throw new IllegalArgumentException( strings[0] );
		this.dashPhase = dashPhase;
	}

	@Override
	public boolean equals( Object obj )
	{
		// A null result from ReflectionCaster.as makes the styles unequal.
		PdfLineStyle other = (PdfLineStyle) ReflectionCaster.as( obj, PdfLineStyle.class );

		if( other == null )
			return false;

		if( other.getCapStyle() != this.getCapStyle() )
			return false;

		if( other.getDashPattern().length != this.getDashPattern().length )
			return false;

		// Dash entries, miter limit and width are compared with == and != on doubles, so NaN never
		// matches itself and 0.0 matches -0.0.
		for( int i = 0; i < this.getDashPattern().length; i++ )
		{
			if( other.getDashPattern()[i] != this.getDashPattern()[i] )
				return false;
		}

		if( other.getDashPhase() != this.getDashPhase() )
			return false;

		if( other.getJoinStyle() != this.getJoinStyle() )
			return false;

		if( other.getMiterLimit() != this.getMiterLimit() )
			return false;

		return other.getWidth() == this.getWidth();
	}

	public static PdfLineStyle getDefault()
	{
		return new PdfLineStyle( defaultStyle );
	}

	@Override
	public int hashCode()
	{
		// The dash pattern is hashed by content, matching the element-wise comparison in equals.
		return Objects.hash( width, capStyle, joinStyle, miterLimit, Arrays.hashCode( dashPattern ), dashPhase );
	}

	private final static String[] strings;
	// Decodes the XOR-obfuscated message strings
	static {
	    String[] s = new String[6];
	    String k = "";
	    // Starting at -1 sends control to default, which fills slot 0; each case then fills the
	    // next slot, until case 4 fills slot 5, publishes the array and exits.
	    for (int i = -1; ;) {
	        switch (i) {
	            case 0: s[1] = k; k = ""; i = 1; continue;
	            case 1: s[2] = k; k = ""; i = 2; continue;
	            case 2: s[3] = k; k = ""; i = 3; continue;
	            case 3: s[4] = k; k = ""; i = 4; continue;
	            case 4: s[5] = k; strings = s; break;
	            default: s[0] = k; k = ""; i = 0; continue;
	        }
	        break;
	    }
	    for (int i = 0; i < strings.length; i++) {
	        char[] cs = strings[i].toCharArray();
	        for (int j = 0; j < cs.length; j++) {
	            cs[j] ^= j % 5 == 0 ? 8 :
	                     j % 5 == 1 ? 100 :
	                     j % 5 == 2 ? 80 :
	                     j % 5 == 3 ? 87 : 111;
	        }
	        strings[i] = new String(cs).intern();
	    }
	}
}
