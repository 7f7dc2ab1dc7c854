/*
 * Tests reading annotations back from XML. The factory picks a deserializer for a parsed document,
 * which collects annotation objects from layer nodes, rebuilds typed values from node text, and
 * fills in an existing annotation from child nodes. Each test parses a literal XML string with
 * parse and picks elements with node.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class XmpAnnotationReadingTest {

    /**
     * Parses the string's UTF-8 bytes with a default builder, which is not namespace-aware, so a
     * prefixed attribute such as x:type is read as a plain attribute name.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Node node(Document doc, String name) {
        // Takes the first element with that tag in document order. If there is none, NodeList.item
        // returns null.
        return doc.getElementsByTagName(name).item(0);
    }

    @Test
    void factoryPicksTheDeserializerThatRebuildsTheAnnotation() throws Exception {
        Document doc = parse("<annotations><layer x:type='Demo.Annotate.LayerData'/>"
                + "<ellipse type='Demo.Annotate.EllipseData'> <Width type='System.Double'>10</Width> </ellipse></annotations>");
        // the producer markers are blanked, so the default (property) deserializer is chosen
        AnnotationDeserializer deserializer = XmpFormatterFactory.getFormatterForDocument(doc);
        assertInstanceOf(PropertyAnnotationDeserializer.class, deserializer);

        List<AnnotationData> found = new ArrayList<AnnotationData>();
        // collectAnnotations appends to the caller's list instead of returning one, so the list
        // starts empty and its size counts what the layer node yielded.
        deserializer.collectAnnotations(found, node(doc, "layer"));
        assertEquals(1, found.size());
        assertInstanceOf(LayerData.class, found.get(0));
        // the setter prefix is blanked: "Width" names no method, and the fallback lookup throws
        assertThrows(NoSuchMethodException.class, () -> deserializer.DeserializeNode(node(doc, "ellipse")));
    }

    static final List<String> strayEvents = new ArrayList<String>();

    /**
     * Stray is public with a public no-argument constructor, so it could be made reflectively, but
     * it is not an annotation type.
     */
    public static class Stray {
        static {
            strayEvents.add("initialised");
        }

        public Stray() {
            strayEvents.add("made");
        }
    }

    @Test
    void aTypeThatIsNoAnnotationIsRefusedBeforeItIsInitialisedOrMade() throws Exception {
        // The nested class is named in its binary form, with $ before the inner name.
        Document doc = parse("<layer x:type='Demo.Annotate.XmpAnnotationReadingTest$Stray'/>");
        assertThrows(ClassCastException.class,
                () -> new PropertyAnnotationDeserializer().DeserializeNode(doc.getDocumentElement()));
        // The list stays empty only if neither Stray's static block nor its constructor ran, so
        // the type was refused before the class was initialised.
        assertEquals(List.of(), strayEvents);
    }

    @Test
    void nodeValuesByType() throws Exception {
        Document doc = parse("<v><p> 3, 4.5 </p><list> <a type='System.Int32'>7</a> <b type='System.String'> x </b> </list>"
                + "<font><Size>12</Size></font><brush>[1,2,3,255]</brush></v>");
        AnnotationDeserializer deserializer = new PropertyAnnotationDeserializer();
        // The text " 3, 4.5 " becomes the point (3, 4.5), so the value is trimmed and split at the
        // comma.
        assertEquals(new Point2D.Double(3, 4.5), deserializer.ParseValue(node(doc, "p"), Point2D.Double.class));
        // Each child element names its own type: the Int32 child becomes the Integer 7 and " x "
        // comes back as "x". The whitespace between the elements adds no entries.
        assertEquals(List.of(7, "x"), deserializer.ParseValue(node(doc, "list"), ArrayList.class));
        // a font is made through its constructor, which checks the imaging licence
        assertThrows(IxlezaLicenseException.class, () -> deserializer.ParseValue(node(doc, "font"), AnnotationFont.class));
        // the brush text's delimiter is blanked: substring(1, indexOf("")) fails before a brush is made
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> deserializer.ParseValue(node(doc, "brush"), AnnotationBrush.class));
    }

    @Test
    void populatingDeserializerTakesEveryNodeForADate() throws Exception {
        Document doc = parse("<RectangleData><Width>10</Width></RectangleData>");
        PopulatingAnnotationDeserializer deserializer = new PopulatingAnnotationDeserializer();
        // The populating deserializer throws when asked to rebuild this node. PopulateLayer is
        // then run on a fresh rectangle instead, and the Width child leaves its width at 0.
        assertThrows(ClassCastException.class, () -> deserializer.DeserializeNode(doc.getDocumentElement()));
        RectangleData rectangle = new RectangleData();
        deserializer.PopulateLayer(rectangle, doc.getDocumentElement().getChildNodes(), RectangleData.class);
        assertEquals(0, rectangle.getWidth());
    }
}
