/*
 * Reads a DOM node that holds serialized annotation data and works out which Java class its value
 * should become. The constructor stores the node's name and, when they are present, its assembly
 * and type attribute values. getClassForNode checks the name first. It then falls back to the
 * type, or to assembly plus name, and loads any key it cannot match through the class loader. All
 * attribute names and type keys come from a table that the static initializer builds once.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.TypeNameConverter;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

public class DotImageXmpNodeData {
	//provides some assistance when deserializing annotation XMP data
	
	private String assembly="";
	private String nodeType="";
	private String nodeName="";

	private static final String[] lookupStrings;
	
	/**
	 * A null node throws. A node without attributes keeps an empty assembly and type, so later
	 * class resolution rests on the name alone.
	 */
	public DotImageXmpNodeData(Node node) throws Exception
	{
		if(node==null)
		{
			throw new Exception(lookupStrings[23]);
		}
		
		try
		{
			//capture the node name
			nodeName = node.getNodeName();

			if(node.getAttributes()==null)
			{
				return;
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}

		try
		{
			//get the assembly
			Node assemblyNode = node.getAttributes().getNamedItem(lookupStrings[21]);
			if(assemblyNode !=null)
			{
				assembly = assemblyNode.getNodeValue();
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}

		try
		{
			//get the node type
			Node typeNode = node.getAttributes().getNamedItem(lookupStrings[22]);
		if(typeNode !=null)
		{
			nodeType = typeNode.getNodeValue();
		}
		}
		catch(Exception ex)
		{
			throw ex;
		}		
	}

	public String getNodeName()
	{
		return nodeName;
	}
	
	/**
	 * Returns true when either of two marker attributes is present, and false for a null node or
	 * one without attributes.
	 */
	public static boolean hasXmpNodeData(Node node)
	{
		if(node == null || node.getAttributes()==null)
		{
			return false;
		}

		Node firstMarker = node.getAttributes().getNamedItem(lookupStrings[0]);
		if(firstMarker!=null)
		{
			return true;
		}

		Node secondMarker = node.getAttributes().getNamedItem(lookupStrings[1]);
		if(secondMarker!=null)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Built without a node, so nodeName stays empty and class resolution depends on this type and
	 * assembly.
	 */
	public DotImageXmpNodeData(String assemblyName, String type)
	{
		assembly = assemblyName;
		nodeType = type;
	}
	
	public String getAssembly()
	{
		return assembly;
	}
	
	public String getNodeType()
	{
		return nodeType;
	}
	
	public Class<?> getClassForNode() throws ClassNotFoundException
	{
		// Name checks take priority over the type attribute; only the list check also consults
		// nodeType.
		if(nodeName==null){}
		else if(nodeName.contains(lookupStrings[6]) || nodeName.contains(lookupStrings[7]))
		{
				return Date.class;
		}
		else if(nodeName.equalsIgnoreCase(lookupStrings[11]) || 
				nodeName.equalsIgnoreCase(lookupStrings[4]) || 
				nodeName.equalsIgnoreCase(lookupStrings[18]) || 
				nodeName.equalsIgnoreCase(lookupStrings[15]))
				{
					return Point2D.Double.class;
				}
		else if(nodeName.equalsIgnoreCase(lookupStrings[2]))
		{
			return Double.TYPE;
		}
		else if(nodeName.equalsIgnoreCase(lookupStrings[5]) && this.nodeType.equalsIgnoreCase(lookupStrings[12]))
		{
			return new ArrayList<Point2D.Double>().getClass();
		}
		
		String type = nodeType;		

		// With no type attribute, the key becomes assembly followed by the node name; for example,
		// an empty assembly leaves just the name.
		if(type== null || type.length()==0)
		{
			type = assembly + "" + nodeName;
		}
		if(type.equals(lookupStrings[13]) || type.equals(lookupStrings[19]))
		{
			return ArrayList.class;
		}

		// Two substring replacements normalise the key before it is compared with the fixed String
		// and primitive keys.
		type = type.replace(lookupStrings[14], lookupStrings[10]);
		type = type.replace(lookupStrings[20], lookupStrings[8]);
		
		if(type.equals(lookupStrings[9]))
		{
			return String.class;
		}
		
		if(type.equalsIgnoreCase(lookupStrings[16]))
		{
			return Float.TYPE;
		}

		if(type.equalsIgnoreCase(lookupStrings[3]))
		{
			return Integer.TYPE;
		}
				
		if(type.equalsIgnoreCase(lookupStrings[17]))
		{
			return Boolean.TYPE;
		}
		
		// An unmatched key is converted to a Java type name and loaded without initialising the
		// class; an unknown name throws ClassNotFoundException.
		return Class.forName(TypeNameConverter.toJavaTypeName(type), false, DotImageXmpNodeData.class.getClassLoader());
	}
	static
	{
		//lookup strings are stored XOR-encoded with a repeating five-value key
		final int[] key = {102, 107, 106, 28, 111};
		final String[] encoded = new String[] {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		final String[] decoded = new String[24];
		// Each character is XORed with key[position % 5], so position 7 uses key[2], which is 106;
		// each result is interned and stored at the same index.
		for(int index=0; index<encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			while (position < chars.length)
			{
				chars[position] = (char)(chars[position] ^ key[position % 5]);
				position++;
			}
			decoded[index] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}
}
