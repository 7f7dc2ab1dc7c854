/*
 * Draws an EllipseData annotation. The public renderAnnotation checks the annotation's type,
 * stores it in _data, builds the ellipse in _shape and then passes control to the base class.
 * renderShadow, the no-argument renderAnnotation and getAnnotationClrs all read _data or _shape,
 * so they rely on the public method having run first. Those fields belong to the instance, so one
 * engine rendering two annotations at the same time would mix their data.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

public class EllipseRenderingEngine extends AnnotationRenderingEngine
{
    protected EllipseData _data;
    protected Shape _shape;
    private final static String errorMessage = decode("");

    // the message is stored XOR-encoded and decoded once when the class is loaded
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public EllipseRenderingEngine()
    {
    }

    @Override
    public void renderAnnotation(AnnotationData layer, RenderEnvironment targetGraphics) throws IOException
    {
        try
        {
            // A wrong annotation type is reported as IllegalArgumentException instead of
            // ClassCastException; a null annotation passes the cast and fails on the next line.
            _data = ((EllipseData)(layer));
        }
        catch (ClassCastException cce)
        {
            throw new IllegalArgumentException(errorMessage);
        }

        // The ellipse fills the box at the bounds origin with the annotation's width and height;
        // for example, origin (10,20), width 100 and height 50 give a centre of (60,45).
        _shape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
        super.renderAnnotation(layer, targetGraphics);
    }

    @Override
    protected void renderShadow()
    {
        Ellipse2D.Double _offsetShape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
        try
        {
            if (_data.getShadow() == null)
                return;

            if (_data.getShadowOffset() != null)
            {
                // The shadow is the same ellipse moved by the offset: origin (10,20) with offset
                // (5,5) starts the frame at (15,25). Without an offset, no shadow is drawn even
                // when a shadow fill is set.
                _offsetShape.setFrame(_data.getBounds().x + _data.getShadowOffset().x, _data.getBounds().y +
                        _data.getShadowOffset().y, _data.getWidth(), _data.getHeight());
                drawFill(_offsetShape, _data.getShadow());
                _offsetShape.setFrame(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
            }
        }
        catch(ClassCastException classEx){
            throw classEx;
        }
    }

    @Override
    protected void renderAnnotation()
    {
        // The fill goes first so the outline is drawn on top and stays visible.
        drawFill(_shape, _data.getFill());
        drawOutline(_shape, _data.getOutline());
    }

    @Override
    protected int[] getAnnotationClrs()
    {
        // The fill index comes first, then the outline index; both the fill and the outline must
        // be non-null here.
        return new int[]{getColorIndex(_data.getFill().getColor()),
                getColorIndex(_data.getOutline().getColor())};
    }
}
