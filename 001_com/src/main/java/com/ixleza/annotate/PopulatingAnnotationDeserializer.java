package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionNameResolver;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an AnnotationDeserializer for parsing xmp and Xml data which resembles what appears when an AnnotationData is serialized
 * as a regular bean.
 */
class PopulatingAnnotationDeserializer extends AnnotationDeserializer {
    private static final String[] lookupStrings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // lookup strings are stored XOR-encoded and decoded once when the class is loaded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    void collectAnnotations(Collection<AnnotationData> toPopulate, Node layer) throws Exception {
        NodeList annoatationDataNodes = layer.getChildNodes();
        for (int k = 0; k < annoatationDataNodes.getLength(); ++k) {
            Node nAnnoationDataNode = annoatationDataNodes.item(k);
            if (isWhiteSpace(nAnnoationDataNode)) {
                continue;
            }
            AnnotationData annoationData = DeserializeNode(nAnnoationDataNode);
            if (annoationData != null) {
                toPopulate.add(annoationData);
            }
        }
    }

    @Override
    public AnnotationData DeserializeNode(Node annotationDataNode) throws Exception {
        DotImageXmpNodeData nodeData = new DotImageXmpNodeData(annotationDataNode);
        Class<?> layerClassToPopulate = nodeData.getClassForNode();
        AnnotationData annoatationData = layerClassToPopulate.asSubclass(AnnotationData.class).getConstructor().newInstance();
        PopulateLayer(annoatationData, annotationDataNode.getChildNodes(), layerClassToPopulate);
        return annoatationData;
    }

    private Method findSetter(Class<?> classToPopulate, String methodName, Class<?> propertyType) {
        Class<?> baseClass = AnnotationData.class;
        Method m = null;
        try {
            Class<?>[] parameterTypes = {propertyType};
            m = classToPopulate.getMethod(ReflectionNameResolver.resolveMethodName(lookupStrings[5] + methodName,
                    classToPopulate, parameterTypes), parameterTypes);
        } catch (NoSuchMethodException e1) {
            try {
                Class<?>[] parameterTypes = {propertyType};
                m = baseClass.getMethod(ReflectionNameResolver.resolveMethodName(lookupStrings[4] + methodName,
                        baseClass, parameterTypes), parameterTypes);
            } catch (NoSuchMethodException e2) {
                // no setter for this property
            }
        }

        return m;
    }

    /**
     * This function takes in a layer object populates with with the data that it pulls out
     * from the node list. This is done by loopping through each node, converting it to the
     * object that the propety method expects and calling the setter for the property
     * with the converted data
     *
     * @param layer                the layer that will be populated
     * @param nlnodelistParam      the nodelist which will be parsed
     * @param cAnnotationDataClass the class whose setters are looked up
     * @throws Exception
     */
    public void PopulateLayer(AnnotationData layer, NodeList nlnodelistParam, Class<?> cAnnotationDataClass) throws Exception {

        for (int i = 0; i < nlnodelistParam.getLength(); i++) {
            try {
                Node nPropertyNode = nlnodelistParam.item(i);
                if (isWhiteSpace(nPropertyNode)) {
                    continue;
                }

                DotImageXmpNodeData parsedNode = new DotImageXmpNodeData(nPropertyNode);
                Class<?> cNodeValueClass = parsedNode.getClassForNode();
                String methodName = parsedNode.getNodeName();
                Method crtSetter = null;
                if (lookupStrings[3].equals(methodName)) {
                    //Width and Height are handled as a special case since they are stored together
                    //in one value. For deserialization it is beneficial to the caller to have
                    //the two parts as Width and Height properties
                    Point2D.Double pSizeData = (Point2D.Double) ParseValue(nPropertyNode, cNodeValueClass);

                    //Since returned value from parse is known to be a Point2D.Double use the x and y values
                    layer.setWidth(pSizeData.x);
                    layer.setHeight(pSizeData.y);
                } else {

                    crtSetter = findSetter(cAnnotationDataClass, methodName, cNodeValueClass);
                    if (null != crtSetter) {

                        Object cDataToPopulate = ParseValue(nPropertyNode, cNodeValueClass);
                        if (cDataToPopulate != null) {

                            crtSetter.invoke(layer, cDataToPopulate);
                        }
                    }
                }

            }

            catch (ClassNotFoundException e) {
                // ignore this property
            } catch (Exception e) {
                // Skip the property for now
            }
        }
    }

    @Override
    protected ArrayList<?> ParseArrayList(Node node) throws ClassNotFoundException, Exception {
        if (lookupStrings[2].equals(node.getNodeName())) {
            return findPointList(node);
        }
        ArrayList valuelist = new java.util.ArrayList();
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node crtListItem = nodeList.item(i);
            if (isWhiteSpace(crtListItem)) {
                continue;
            }
            DotImageXmpNodeData parsedNode = new DotImageXmpNodeData(crtListItem);
            Class<?> listItemType = parsedNode.getClassForNode();
            valuelist.add(ParseValue(crtListItem, listItemType));
        }

        return valuelist;
    }

    private ArrayList<?> findPointList(Node node) throws ClassNotFoundException, Exception {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node crtListItem = nodeList.item(i);
            if (isWhiteSpace(crtListItem)) {
                continue;
            }
            if (lookupStrings[0].equals(crtListItem.getNodeName())) {
                String points = getTextContentWithNoWhiteSpace(crtListItem);
                return parsePointList(points);
            }
        }
        return null;
    }

    private ArrayList<Point2D.Double> parsePointList(String points) {
        String[] tokens = points.split(lookupStrings[1]);
        ArrayList<Point2D.Double> valuelist = new java.util.ArrayList<Point2D.Double>();
        for (int i = 0; i < tokens.length; i += 2) {
            Point2D.Double pt = new Point2D.Double();
            pt.setLocation(Double.parseDouble(tokens[i]), Double.parseDouble(tokens[i + 1]));
            valuelist.add(pt);
        }

        return valuelist;
    }

}
