/*
 * Builds a drawing path as a list of path operations and tracks the pen's current point as each
 * operation is added. moveTo starts a subpath, and lineTo and curveTo need a current point to draw
 * from. closePath moves the current point back to the start of the last subpath. initialize
 * empties the path so it can be reused.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

@AtalaInternal
public class PdfPath extends ArrayList<PdfPathOperation>
{
	private static final long serialVersionUID = 1L;
	private PdfPoint currentPoint;
    private static final String[] messages = {"".intern(), "".intern(), "".intern()};

	public PdfPath() { }

	public PdfPath( final PdfPath existing )
	{
		// The operation objects are added as they are, so both paths share them.
		for( final PdfPathOperation op : existing )
		{
			this.add( op );
		}
		this.currentPoint = existing.getCurrentPoint();
	}

	public void moveTo( double x, double y )
	{
		moveTo( new PdfPoint( x, y ) );
	}

	public void moveTo( final PdfPoint p )
	{
		// Two moves in a row collapse into one: the later move replaces the earlier, because a
		// move that draws nothing before the next move has no effect.
		if( this.size() > 0 && get( this.size() - 1 ).getAction() == PathAction.MOVE )
		{
        	this.remove(this.size() - 1);
		}
		this.add(PdfPathOperation.moveTo(p));
		currentPoint = p;
	}

	public void lineTo( double x, double y )
	{
		lineTo( new PdfPoint( x, y ) );
	}

	public void lineTo( final PdfPoint p )
	{
		if( currentPoint == null )
		{
			throw new PdfException( messages[2] );
		}
		this.add( PdfPathOperation.lineTo( p ) );
		currentPoint = p;
	}
	
	public void closePath()
	{
		if (this.size() == 0) {
			return;
		}
		// Closing twice in a row adds only one close operation.
		if (this.get(this.size() - 1).getAction() == PathAction.CLOSE)
		{
			return;
		}
		this.add(PdfPathOperation.close());
		// the current point returns to the start of the last subpath
		for (int i = this.size() - 2; i >= 0; i--)
		{
			if (this.get(i).getAction() == PathAction.MOVE)
			{
				currentPoint = this.get(i).getPoints().get(0);
				break;
			}
		}

		if (currentPoint == null)
		{
			throw new PdfException(messages[0]);
		}
	}
	
	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3));	
	}

	public void curveTo(final PdfPoint p1, final PdfPoint p2, final PdfPoint p3) 
	{
		if (currentPoint == null)
		{
			throw new PdfException(messages[1]);
		}
		this.add(PdfPathOperation.curveTo(p1, p2, p3));
		currentPoint = p3;
	}

	public void initialize()
	{
		this.clear();
		currentPoint = null;
	}

	public PdfPoint getCurrentPoint() {
		return currentPoint;
	}

}
