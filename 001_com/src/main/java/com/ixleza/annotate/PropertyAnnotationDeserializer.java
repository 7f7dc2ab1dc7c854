/*
 * Builds one AnnotationData from a single XML or XMP node whose children each name a property and
 * declare its type. collectAnnotations treats the whole layer node as that one annotation and
 * hands it to DeserializeNode. DeserializeNode creates an instance of the class given by
 * classFromNode, then SetProperties finds a one-argument setter for each child by reflection,
 * parses the child's value with ParseValue and invokes the setter. Any failure while setting a
 * property is not caught here, so it ends the whole annotation and reaches the caller.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionNameResolver;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Property populator used to populate AnnotationData from a nodelist populated from XMP or Xml
 * This format resembles the format that appears in a Property Stamp Xmp data
 */
class PropertyAnnotationDeserializer extends AnnotationDeserializer
{
	private static final String[] lookupStrings
			= {decode(""),
					decode(""),
					decode("")};

	// lookup strings are stored XOR-encoded and decoded once when the class is loaded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	void collectAnnotations(
			Collection<AnnotationData> toPopulate,
			Node layer) throws Exception {
		// The layer node is itself the annotation, so each call adds at most one item.
		AnnotationData data = DeserializeNode(layer);
		if (data != null) {
			toPopulate.add(data);
		}

	}

	public void SetProperties(AnnotationData layer, NodeList nlnodelistParam,
							  Class<?> layertype) throws Exception{
		for (int i = 0; i < nlnodelistParam.getLength(); i++)
		{
			Node nChildNode = nlnodelistParam.item(i);
			if (isWhiteSpace(nChildNode))
				continue;

			// The declared type name is used twice: to load the parameter class and, if no setter
			// takes that class, to pick a fallback type.
			String sTypeName = checkForType(nChildNode);
			Method crtSetter =null;
			// The class is loaded without running its static initialisers; a
			// ClassNotFoundException leaves this method and stops the whole annotation.
			Class<?> propertyType = Class.forName(ReflectionNameResolver.resolveClassName(sTypeName), false, PropertyAnnotationDeserializer.class.getClassLoader());
			try {
				Class<?>[] parameterTypes = {propertyType};
				crtSetter = layertype.getMethod(ReflectionNameResolver.resolveMethodName(
						lookupStrings[2] + nChildNode.getNodeName(), layertype, parameterTypes), parameterTypes);
			} catch (NoSuchMethodException e) {
				// The third segment of the split type name, lowercased, is mapped by getClass to a
				// second parameter type, and a second name prefix is tried; if that setter is also
				// missing, NoSuchMethodException propagates, and a name with fewer than three
				// segments throws ArrayIndexOutOfBoundsException.
				String[] classData = sTypeName.split(lookupStrings[0]);
				propertyType = getClass(classData[2].toLowerCase());
				Class<?>[] parameterTypes = {propertyType};
				crtSetter = layertype.getMethod(ReflectionNameResolver.resolveMethodName(
						lookupStrings[1] + nChildNode.getNodeName(), layertype, parameterTypes), parameterTypes);
			}
			// propertyType now holds whichever type matched the setter, so the parsed value fits
			// its parameter.
			Object crtlayerPropValue = ParseValue(nChildNode, propertyType);


			// A null parse result leaves the property at the value the no-argument constructor
			// gave it.
			if(crtlayerPropValue!=null){
				crtSetter.invoke(layer, crtlayerPropValue);
			}
		}
	}

	@Override
	public AnnotationData DeserializeNode(Node annotationDataNode) throws Exception {
		// The resolved class must extend AnnotationData and have a public no-argument constructor;
		// otherwise asSubclass or getConstructor throws.
		Class<?> layertype = classFromNode(annotationDataNode);
		AnnotationData layer = layertype.asSubclass(AnnotationData.class).getConstructor().newInstance();
		NodeList nlnodelistParam =annotationDataNode.getChildNodes();
		SetProperties(layer, nlnodelistParam, layertype);
		return layer;
	}


}
