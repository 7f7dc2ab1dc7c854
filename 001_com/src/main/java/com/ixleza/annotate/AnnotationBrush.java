/*
 * Holds one Color used to fill annotations and rebuilds a brush from an XML node. parseBrush is
 * the entry point: a null node yields null, a node for which XmpFormatterFactory.isDotImage is
 * true goes to readBrushNode, which reads a single integer color from a named child, and any other
 * node has its own text parsed as four channel values. Equality and hashing depend on the color
 * alone.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationBrush implements Serializable
{	
    private Color _color;
    /**
     * Lazily computed hash where zero means not yet computed, so a color whose hash is zero is
     * rehashed on every call.
     */
    private int _hashCached;    
    private static final long serialVersionUID = 1L;
   
	public AnnotationBrush(Color color)
	{
	   // Every construction, clone included, runs this check before the color is stored.
	   ImagingProduct.checkLicense();

       _color = color;
	}

    @AtalaXmpProp(format="")
	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
        _color = color;
	}
	
	@Override
	public AnnotationBrush clone()
	{
        AnnotationBrush copy = new AnnotationBrush(_color);
        copy.setColor(_color);
        return copy;
	}
	
	@Override
	public int hashCode()
	{
	    if(_hashCached==0)
	    {
	        _hashCached = Objects.hashCode(_color);
	    }
	    return _hashCached;
	}
	
	@Override
	public boolean equals(Object obj)
	{
	    AnnotationBrush brush = (AnnotationBrush)obj;
	    if(brush==null)
	    {
	        return false;
	    }
	    // Two brushes are equal exactly when their colors are equal, matching the single input to
	    // hashCode.
	    if(!_color.equals(brush._color))
	    {
	        return false;
	    }
	    return true;
	}

    private static final String strings = decode("");

    // Reverses the XOR scrambling of a string constant
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            // The key cycles by position modulo 5; since XOR is its own inverse, decoding twice
            // returns the input.
            switch (i % 5)
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    private static AnnotationBrush readBrushNode(Node brushNode)
    {
    	NodeList children = brushNode.getChildNodes();
    	String colorString = "";
 
        // Whitespace children are skipped, and when several children match, the last one wins.
        for (int j = 0; j < children.getLength(); j++)
        {
            if (AnnotationDeserializer.isWhiteSpace(children.item(j)))
                continue;
            if (strings.equalsIgnoreCase(children.item(j).getNodeName()))
            	colorString = AnnotationDeserializer.getTextContentWithNoWhiteSpace(children.item(j));
        }
	
    	// If no child matched, colorString is still empty and Integer.parseInt throws
    	// NumberFormatException.
    	Color color = Color.FromARGB(Integer.parseInt(colorString));
        AnnotationBrush result = new AnnotationBrush(color);
    	
        
        return result;
    }


    static Object parseBrush(Node brushNode)
    {
    	if (brushNode == null)
    		return null;
        if (XmpFormatterFactory.isDotImage(brushNode))
            return readBrushNode(brushNode);
    	
        int colorR, colorG, colorB, colorA;

    	String brushText = AnnotationDeserializer.getTextContentWithNoWhiteSpace(brushNode);
    	// The first character of the node text is skipped, and the pieces are then read as red,
    	// green, blue and alpha, in that order.
    	String[] split = brushText.substring(1, brushText.indexOf("")).split("");
    	colorR = Integer.parseInt(split[0]);
    	colorG = Integer.parseInt(split[1]);
    	colorB = Integer.parseInt(split[2]);
    	colorA = Integer.parseInt(split[3]);
	
    	// Color takes alpha first, so the order is rearranged here; parsed values 10, 20, 30, 255
    	// become Color(255, 10, 20, 30).
    	Color color = new Color(colorA, colorR, colorG, colorB);
        AnnotationBrush result = new AnnotationBrush(color);
    	
        return result;
    }
}
