package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionNameResolver;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Rebuilds annotations from the nodes of XMP or XML annotation data. XmpFormatterFactory picks
 * the subclass that reads the format at hand.
 */
public abstract class AnnotationDeserializer
{
    /** Adds the annotations that the layer node holds to toPopulate. */
    abstract void collectAnnotations(Collection<AnnotationData> toPopulate, Node layer) throws Exception;

    public abstract AnnotationData DeserializeNode(Node annotationDataNode) throws Exception;

    /** The node's type name: the value of its attribute named "type" in any namespace, or "". */
    String checkForType(Node node)
    {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++)
        {
            String name = attributes.item(i).getNodeName();
            if (name.equals("type") || name.endsWith(":type"))
                return attributes.item(i).getNodeValue();
        }
        return "";
    }

    /** The Java class that the node's type name stands for. */
    Class<?> classFromNode(Node node) throws ClassNotFoundException
    {
        return Class.forName(ReflectionNameResolver.resolveClassName(checkForType(node)), false, AnnotationDeserializer.class.getClassLoader());
    }

    /** The primitive type (or String) of a simple type name such as "double", "single" or "int32"; null if none. */
    Class<?> getClass(String simpleTypeName)
    {
        switch (simpleTypeName)
        {
            case "double":
                return Double.TYPE;
            case "single":
            case "float":
                return Float.TYPE;
            case "int32":
            case "int":
                return Integer.TYPE;
            case "boolean":
                return Boolean.TYPE;
            case "string":
                return String.class;
            default:
                return null;
        }
    }

    /**
     * Converts the node to a value of the given type: a brush, pen or font from its parser, a list,
     * a point written "x, y", an ISO 8601 date, a number, a boolean or a string. Null for any other type.
     */
    Object ParseValue(Node node, Class<?> type) throws Exception
    {
        if (type == AnnotationBrush.class)
            return AnnotationBrush.parseBrush(node);
        if (type == AnnotationPen.class)
            return AnnotationPen.parsePen(node);
        if (type == AnnotationFont.class)
            return AnnotationFont.readFontNode(node);
        if (type == ArrayList.class)
            return ParseArrayList(node);
        String text = getTextContentWithNoWhiteSpace(node);
        if (type == Point2D.Double.class)
        {
            String[] xy = text.split(",");
            return new Point2D.Double(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()));
        }
        if (type == Date.class)
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
        if (type == String.class)
            return text;
        if (type == Double.TYPE || type == Double.class)
            return Double.valueOf(text);
        if (type == Float.TYPE || type == Float.class)
            return Float.valueOf(text);
        if (type == Integer.TYPE || type == Integer.class)
            return Integer.valueOf(text);
        if (type == Boolean.TYPE || type == Boolean.class)
            return Boolean.valueOf(text);
        return null;
    }

    /** The values of the node's child elements, each converted to the type it names. */
    protected ArrayList<?> ParseArrayList(Node node) throws ClassNotFoundException, Exception
    {
        ArrayList<Object> values = new ArrayList<Object>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (!isWhiteSpace(children.item(i)))
                values.add(ParseValue(children.item(i), classFromNode(children.item(i))));
        }
        return values;
    }

    /** True for a text node holding only white space (the indentation between elements). */
    static boolean isWhiteSpace(Node node)
    {
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty();
    }

    /** The node's text without its leading and trailing white space. */
    static String getTextContentWithNoWhiteSpace(Node node)
    {
        return node.getTextContent().trim();
    }
}
