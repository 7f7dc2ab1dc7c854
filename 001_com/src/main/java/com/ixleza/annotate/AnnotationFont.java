/*
 * Describes an annotation text font: a name, a point size, four style flags and a character-set
 * number. readFontNode builds one from an XML node by collecting the text of recognised child
 * elements, then constructs the font from name and size and applies the flags and charset through
 * setters. clone, equals and hashCode all cover the same seven fields. Every constructor calls
 * ImagingProduct.checkLicense before setting any field.
 */
package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationFont implements Serializable
{
	// Font name
    private String _name = strings[8];
    
    // Font size
    private float _size = 12;
    
    // font bold
    private boolean _bold;

    // font underline
    private boolean _underline;
    
    // font italic
    private boolean _italic;
    
    // font strikeout
    private boolean _strikeout;
    
    // char set
    private int _charSet;
    
    /**
     * Cached hash, computed on the first hashCode call; zero stands for not yet computed.
     */
    private int _hashCached;
    
    private static final long serialVersionUID = 1L;
    
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    
    /**
     * Leaves every field at its initializer: size 12, all flags false and charset 0.
     */
    public AnnotationFont()
    {
    	ImagingProduct.checkLicense();
    }
    
    public AnnotationFont(String fontName, float fontSize)
    {
    	ImagingProduct.checkLicense();
    	
    	_name = fontName;
    	_size = fontSize;
    }
    
    
    public AnnotationFont(String fontName, 
    					  float fontSize, 
    					  boolean isBold,
    					  boolean isItalic,
    					  boolean isUnderline,
    					  boolean isStrikeout)
    {
    	ImagingProduct.checkLicense();
    	
    	_name = fontName;
    	_size = fontSize;
    	_bold = isBold;
    	_italic = isItalic;
    	_underline = isUnderline;
    	_strikeout = isStrikeout;
    }
    
    @AtalaXmpProp
    public int getCharSet()
    {
    	return _charSet;
    }
    
   public void setCharSet(int charSet)
    {
    	_charSet = charSet;
    }
    
    @AtalaXmpProp
    public boolean getBold()
    {
    	return _bold;
     }
    
    public void setBold(boolean isBold)
    {
    	_bold = isBold;
     }
    
    @AtalaXmpProp
    public boolean getItalic()
    {
    	return _italic;
     }
    
    public void setItalic(boolean isItalic)
    {
    	_italic = isItalic;
     }
    
    @AtalaXmpProp
    public boolean getUnderline()
    {
    	return _underline;
    }
    
    
    public void setUnderline(boolean isUnderline)
    {
    	_underline = isUnderline;
    }
    
    @AtalaXmpProp
    public boolean getStrikeout()
    {
    	return _strikeout;
    }
    
    public void setStrikeout(boolean isStrikeout)
    {
    	_strikeout = isStrikeout;
    }
    
    @AtalaXmpProp
    public float getSize()
    {
    	return _size;
    }
    
    public void setSize(float size)
    {
    	_size = size;
    }
    
    @AtalaXmpProp
    public String getName()
    {
    	return _name;
    }
    
    public void setName(String name)
    {
    	_name = name;
    }
    
    @Override
    public AnnotationFont clone()
    {
    	// The six-argument constructor has no charset parameter, so the charset is copied
    	// afterwards; without this line the clone would carry charset 0.
    	AnnotationFont result = new AnnotationFont(_name, _size, _bold, _italic, _underline, _strikeout);
    	result.setCharSet(_charSet);
    	return result;
    }
    
    @Override
    public int hashCode()
    {
        if(_hashCached==0)
        {
        	// Uses exactly the seven fields that equals compares, so fonts that are equal also
        	// hash alike.
        	_hashCached = Objects.hash(_name, _size, _bold, _italic, _underline, _strikeout, _charSet);
        }
        return _hashCached;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        AnnotationFont font = (AnnotationFont)obj;
        if(font==null)
        {
            return false;
        }
        if(_charSet != font.getCharSet())
        {
            return false;
        }
        if(_bold != font.getBold())
        {
            return false;
        }
        if(_italic != font.getItalic())
        {
            return false;
        }
        if(_underline != font.getUnderline())
        {
            return false;
        }
        if(_strikeout != font.getStrikeout())
        {
            return false;
        }
        // Sizes are compared as exact floats, with no tolerance.
        if(_size != font.getSize())
        {
            return false;
        }
        if(!_name.equals(font.getName()))
        {
            return false;
        }
        return true;
    }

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
                    key = 8;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
	
	static AnnotationFont readFontNode(Node xmlNode)
	{
		String fontName = "";
		float fSize = 0;
		String fCharSet = "", fBold = "",
				fItalic = "", fUnderline = "", fStrikeout = "";
		
		NodeList n = xmlNode.getChildNodes();
        // Each recognised child name stores its text; a repeated name overwrites the earlier
        // value, and unknown names are ignored.
        for (int i = 0; i < n.getLength(); i++)
        {
            if (AnnotationDeserializer.isWhiteSpace(n.item(i)))
                continue;
            
            String thisNodeName = n.item(i).getNodeName();
            String nodeContent = AnnotationDeserializer.getTextContentWithNoWhiteSpace(n.item(i));
            if(thisNodeName.equals(strings[3]))
            {
                fontName = nodeContent; 
            }
            else if(thisNodeName.equals(strings[2]))
            {
                // Size is parsed as soon as its child is seen, so malformed size text throws
                // NumberFormatException inside the loop.
                fSize = Float.parseFloat(nodeContent);
            }
            else if(thisNodeName.equals(strings[4]))
            {
                fCharSet = nodeContent;
            }
            else if(thisNodeName.equals(strings[1]))
            {
                fBold = nodeContent; 
            }
            else if(thisNodeName.equals(strings[6]))
            {
            	fItalic = nodeContent; 
            }
            else if(thisNodeName.equals(strings[0]))
            {
            	fUnderline = nodeContent;
            }
            else if(thisNodeName.equals(strings[5]))
            {
            	fStrikeout = nodeContent;
            }
        }
     	
        // With no size child the font gets size 0, not the default 12, because this constructor
        // overwrites the initializer.
        AnnotationFont font = new AnnotationFont(fontName, fSize);

        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing flag,
        // still an empty string, reads as false.
        font.setBold(Boolean.parseBoolean(fBold));
        font.setUnderline(Boolean.parseBoolean(fUnderline));
        font.setStrikeout(Boolean.parseBoolean(fStrikeout));
        font.setItalic(Boolean.parseBoolean(fItalic));
        // Unlike the flags, a missing charset leaves an empty string, and Integer.parseInt then
        // throws NumberFormatException.
        font.setCharSet(Integer.parseInt(fCharSet));

        return font;
	}
}
