/*
 * Describes an annotation outline as a Color plus a float width and rebuilds one from an XML node.
 * parsePen first collects the text of the width and color child elements. When
 * XmpFormatterFactory.isDotImage is true for the node, it hands both to createPen, which reads the
 * color as one integer; otherwise it parses the color text as four channel values. equals and
 * hashCode both use color and width.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationPen  implements Serializable
{	
	// pen width
	private float _width;
	
	// pen color
    private Color _color;
    
    /**
     * Cached hash, computed on the first hashCode call; zero means not yet computed.
     */
    private int _hashCached;
    
    private static final long serialVersionUID = 1L;

	public AnnotationPen(Color color, float width)
	{
	   ImagingProduct.checkLicense();

       _color = color;
       _width = width;
	}
	
	/**
	 * With this constructor the width stays at 0.
	 */
	public AnnotationPen(Color color)
	{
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
	
	@AtalaXmpProp
	public float getWidth()
	{
		return _width;
	}

	public void setWidth(float width)
	{
        _width = width;
	}
	
	
	@Override
	public AnnotationPen clone()
	{
        // Goes through the one-argument constructor and then copies the width; the Color object is
        // shared, not duplicated.
        AnnotationPen copy = new AnnotationPen(_color);
        copy.setWidth(_width);
        return copy;
	}
	
	@Override
	public int hashCode()
	{
	    if(_hashCached==0)
	    {
	        _hashCached = Objects.hash(_color, _width);
	    }
	    return _hashCached;
	}
	
	@Override
	public boolean equals(Object obj)
	{
	    AnnotationPen pen = (AnnotationPen)obj;
	    if(pen==null)
	    {
	        return false;
	    }
	    if(!_color.equals(pen._color))
	    {
	        return false;
	    }
	    // Widths are compared as exact floats, with no tolerance.
	    if(_width != pen._width)
	    {
	        return false;
	    }
	    return true;
	}

    private static final String[] strings = { decode(""), decode("") };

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
                    key = 18;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static Object parsePen(Node xmlNode)
    {
	       int colorR, colorG, colorB, colorA;
	       float fWidth = 0;
	       String strWidth = "", strColor = "";
	       
	       NodeList n = xmlNode.getChildNodes();
           // Whitespace children are skipped, and a later child with a matching name overwrites an
           // earlier value.
           for (int i = 0; i < n.getLength(); i++)
           {
               if (AnnotationDeserializer.isWhiteSpace(n.item(i)))
                   continue;
               
               String thisNodeName = n.item(i).getNodeName();
               String nodeContent = AnnotationDeserializer.getTextContentWithNoWhiteSpace(n.item(i));
               if(thisNodeName.equals(strings[0]))
               {
                   strWidth = nodeContent; 
               }
               else if(thisNodeName.equals(strings[1]))
               {
                   strColor = nodeContent;
               }
           }
           
           if (XmpFormatterFactory.isDotImage(xmlNode))
               return createPen(xmlNode, strWidth, strColor);

           
           // The first character of the color text is skipped, and the pieces are read as red,
           // green, blue and alpha, then reordered, because Color takes alpha first.
           String[] split = strColor.substring(1, strColor.indexOf("")).split("");
       	   colorR = Integer.parseInt(split[0]);
       	   colorG = Integer.parseInt(split[1]);
       	   colorB = Integer.parseInt(split[2]);
       	   colorA = Integer.parseInt(split[3]);
       	
           // A missing width element leaves strWidth empty, and Float.parseFloat throws
           // NumberFormatException; createPen behaves the same way.
           fWidth = Float.parseFloat(strWidth);
       	   
       	   AnnotationPen pen = new AnnotationPen(new Color(colorA, colorR, colorG, colorB), fWidth);
	       return pen;
    }
    
    
    private static Object createPen(Node penNode, String strWidth, String strColor) 
    {
        float fWidth = 0;
     
        fWidth = Float.parseFloat(strWidth);
        // Here the color text must be one decimal integer, which is parsed and passed to
        // Color.FromARGB.
        Color color = Color.FromARGB(Integer.parseInt(strColor));
     	AnnotationPen pen = new AnnotationPen(color, fWidth);
 	    return pen;
 }
}
