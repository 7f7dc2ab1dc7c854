package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Instances of this class represent a path-building operation.
 * They should be used by implementations to allow for recording of 
 * setup steps for paths.</p>
 */
public class PdfPathOperation implements Serializable
{
	private final static long	serialVersionUID	= 1L;

    private ArrayList<PdfPoint> points;
    private PathAction action;
    

    private PdfPathOperation( PathAction action, PdfPoint... points )
    {
        this.action = action;
        this.points = new ArrayList<PdfPoint>(points.length);
        for( PdfPoint p : points)
            this.points.add(p);
    }

    /**
     * Gets the list of the points tied to this operation.
     */
    public final List<PdfPoint> getPoints()
    {
        return points;
    }

    /**
     * Gets the action represented in this operation.
     */
    public final PathAction getAction()
    {
        return action;
    }

    /**
     * Gets the ending point for an operation.
     */
    public final PdfPoint getDestinationPoint()
    {
        return (action == PathAction.CURVE) ? points.get( 2 ) : points.get( 0 );
    }

    /**
     * Generates a Move operation.
     */
    public static PdfPathOperation moveTo( PdfPoint point )
    {
        return new PdfPathOperation( PathAction.MOVE, new PdfPoint(point) );
    }

    /**
     * Generates a Move operation.
     */
    public static PdfPathOperation moveTo( double x, double y )
    {
        return new PdfPathOperation( PathAction.MOVE, new PdfPoint( x, y ) );
    }

    /**
     * Generates a Line operation.
     */
    public static PdfPathOperation lineTo( PdfPoint point )
    {
        return new PdfPathOperation( PathAction.LINE, new PdfPoint(point) );
    }

    /**
     * Generates a Line operation.
     */
    public static PdfPathOperation lineTo( double x, double y )
    {
        return new PdfPathOperation( PathAction.LINE, new PdfPoint( x, y ) );
    }

    /**
     * Generates a Close operation.
     */
    public static PdfPathOperation close()
    {
        return new PdfPathOperation( PathAction.CLOSE );
    }

    /**
     * Generates a Curve operation.
     */
    public static PdfPathOperation curveTo( PdfPoint controlPoint1,
            PdfPoint controlPoint2, PdfPoint endPoint )
    {
        return new PdfPathOperation( PathAction.CURVE, new PdfPoint(controlPoint1), new PdfPoint(
                controlPoint2 ), new PdfPoint(endPoint) );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings);
        for( PdfPoint pt : points )
            sb.append( pt.toString() );
        sb.append( action.name() );
        return sb.toString();
    }

    @Override
    public boolean equals( Object obj )
    {
        if( obj == null )
            return false;
        if( !(obj instanceof PdfPathOperation) )
            return false;
        PdfPathOperation that = (PdfPathOperation)obj;
        if( this.action != that.action )
            return false;
        if( this.points.size() != that.points.size() )
            return false;
        for( int i = 0; i < this.points.size(); i++ ) {
            PdfPoint thisPoint = this.points.get( i );
            PdfPoint thatPoint = that.points.get(i);
            if( !thisPoint.equals(thatPoint) )
                return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return 31 * action.hashCode() + points.hashCode();
    }
	private final static String strings;
	// Decodes the XOR-obfuscated prefix string
	static {
	    String k = "";
	    char[] cs = k.toCharArray();
	    for (int i = 0; i < cs.length; i++) {
	        cs[i] ^= i % 5 == 0 ? 32 :
	                 i % 5 == 1 ? 80 :
	                 i % 5 == 2 ? (char)8 :
	                 i % 5 == 3 ? 89 : 98;
	    }
	    strings = new String(cs).intern();
	}
}
