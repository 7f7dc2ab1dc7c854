package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//collection of methods to determine source of XMP data on images
public class XmpFormatterFactory {
	private static final String[] lookupStrings;
	public static AnnotationDeserializer getFormatterForDocument(Document doc)
	{
		//walks the matching nodes to see which annotation source marked them
		NodeList candidateNodes = doc.getElementsByTagName(lookupStrings[2]);

		for(int childCount=0; childCount<candidateNodes.getLength();childCount++)
		{
			if(XmpFormatterFactory.isDotImage(candidateNodes.item(childCount)))
			{
				return new PopulatingAnnotationDeserializer();
			}
			else if(XmpFormatterFactory.isJoltImage(candidateNodes.item(childCount)))
			{
				return new PropertyAnnotationDeserializer();
			}            
		}
		//in case all else fails use the default formatter
		return new PropertyAnnotationDeserializer();
	}
	
	private static boolean hasImageAttributePrefix(Node node, String prefix)
	{
		if(node == null || node.getAttributes()==null)
		{
			return false;
		}
		Node imageNode = node.getAttributes().getNamedItem(lookupStrings[4]);
		Node prefixedNode = node.getAttributes().getNamedItem(lookupStrings[3]);
		if(imageNode!=null && prefixedNode!=null)
		{
			String prefixed = prefixedNode.getNodeValue();
			if(prefixed.startsWith(prefix))
			{
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static boolean isDotImage(Node node)
	{
		return hasImageAttributePrefix(node, lookupStrings[0]);
	}
	
	public static boolean isJoltImage(Node node)
	{
		return hasImageAttributePrefix(node, lookupStrings[1]);
	}
	static
	{
		//lookup strings are stored XOR-encoded with a repeating five-value key
		final int[] key = {77, 58, 4, 50, 106};
		final String[] encoded = new String[] {"", "", "", "", ""};
		final String[] decoded = new String[5];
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
