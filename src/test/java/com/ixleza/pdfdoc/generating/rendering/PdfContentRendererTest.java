/*
 * Tests that PdfContentRenderer turns drawing-surface calls and shapes into PDF content operators,
 * and that resources used by that content are written through PdfDocumentWriter. It also checks
 * that template rendering joins nested drawing lists into one stream and refuses recursion, and
 * that line styles and path operations work as hash keys. Images and templates are registered by
 * name in GlobalResources and placed by name on the surface. They appear in the content under
 * local names such as /1 and /Fm2. ResourceAggregator emits them into the page's resource
 * dictionary before writeDocument writes everything to memory.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.exporting.ResourceDictionary;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageResourcesTest;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfFlateImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingList;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectReference;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import org.junit.jupiter.api.Test;

import javax.imageio.stream.ImageInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class PdfContentRendererTest {
    /**
     * Each call gets its own LocalResources and mid-level page, sharing only the given global
     * resources and writer with other renderers.
     */
    static PdfContentRenderer renderer(GlobalResources g, PdfDocumentWriter w) {
        return new PdfContentRenderer(g, new LocalResources(new DocumentResourceMap(), null), w, new MidLevelPdfPage(null, null), false);
    }

    /**
     * seek(0) is needed because writing leaves the position at the end; ISO-8859-1 maps each byte
     * to one char, so operators and binary stream bytes compare exactly.
     */
    static String text(MemoryImageOutputStream out) throws IOException {
        byte[] b = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(b);
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    void generatesAPageAndSavesItThroughTheWriter() throws IOException {
        GlobalResources g = new GlobalResources();
        ImageResourcesTest.addImage(g, "photo", new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, null), new PdfFlateImageCompression(), false);
        DrawingTemplate badge = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
        badge.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 10, 10), PdfColorFactory.fromRgb(0, 1, 0)));
        // The content refers to the image photo and the template badge only through the local
        // names the renderer assigns.
        g.getTemplates().add("badge", badge);

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        PdfContentRenderer r = renderer(g, writer);
        PdfDrawingSurface s = r.getDrawingSurface();
        s.begin();
        s.addRect(new PdfBounds(10, 10, 100, 50));
        // EVEN_ODD fill ends the rectangle with f*, after setting the non-stroking colour with rg.
        s.fill(PdfFillMethod.EVEN_ODD, PdfColorFactory.fromRgb(1, 0, 0));
        // The path is offset by (5, 5) through a cm before it and an inverse cm after it, so later
        // drawing is not shifted.
        s.addPath(List.of(PdfPathOperation.moveTo(0, 0), PdfPathOperation.lineTo(50, 0), PdfPathOperation.close()), new PdfPoint(5, 5));
        // a one-value dash pattern, as BorderStyle's default
        s.stroke(new PdfLineStyle(2, PdfLineCapStyle.ROUND, PdfLineJoinStyle.BEVEL, 10, new double[] { 3 }, 0), PdfColorFactory.fromGray(0.5));
        s.addRect(new PdfBounds(0, 0, 300, 300));
        // This clip emits W followed by n, so the clipping path itself is not painted.
        s.clip(PdfFillMethod.NON_ZERO_WINDING, true);
        s.applyTransformation(PdfTransform.scale(2, 2));
        // The image is drawn by scaling the unit square to its 20 by 20 bounds, invoking /1, then
        // undoing the scale with 0.05, which is 1/20.
        s.placeImage("photo", null, new PdfBounds(0, 0, 20, 20));
        // Placing a template translates to the point and draws the form under its local name, here
        // /Fm2.
        s.placeTemplate("badge", new PdfPoint(30, 30));
        s.end();
        // Shapes render through the renderer rather than the surface; the quarter arc's control
        // points are 100 + 10 × 0.5522847 ≈ 105.52285, the usual Bézier circle constant.
        new PdfCircle(new PdfPoint(100, 100), 10, PdfColorFactory.fromRgb(1, 0, 0)).render(r);
        // The arc of radius 20 from 0 to 90 degrees gets control points near 111.04569 and is
        // stroked with width 1, cap and join 0 and an empty dash array.
        new PdfArc(new PdfPoint(100, 100), 20, 0, 90, PdfColorFactory.fromRgb(1, 0, 0), 1).render(r);

        // Each expected run is searched with contains, so operators emitted between runs do not
        // fail the test.
        String content = r.getGraphics().toString();
        for (String ops : new String[] { "10 10 100 50 re\n1 0 0 rg\nf*\n",
                "1 0 0 1 5 5 cm\n0 0 m\n50 0 l\nh\n1 0 0 1 -5 -5 cm\n1 J\n2 j\n2 w\n[ 3 ] 0 d\n0.5 G\nS\n",
                "0 0 300 300 re\nW\nn\n2 0 0 2 0 0 cm\n20 0 0 20 0 0 cm\n/1 Do\n0.05 0 0 0.05 0 0 cm\n",
                "1 0 0 1 30 30 cm\n/Fm2 Do\n",
                "110 100 m\n110 105.52285 105.52285 110 100 110 c\n", // the circle, filled with the colour already set
                "120 100 m\n120 111.04569 111.04569 120 100 120 c\n0 J\n0 j\n1 w\n[ ] 0 d\n1 0 0 RG\nS\n" })
            assertTrue(content.contains(ops), ops);

        PdfDocument doc = new PdfDocument();
        PdfPage page = new PdfPage();
        page.setParent(doc.getPages());
        // The page is linked both ways: its parent is set to the pages node and it is added to
        // that node's kids.
        doc.getPages().getKids().add(page);
        MemoryImageOutputStream bytes = new MemoryImageOutputStream();
        // The rendered graphics are serialized and copied into the page's content stream
        // unchanged.
        r.getGraphics().internalToStream(bytes);
        page.setContents(new PdfStream());
        page.getContents().setData(text(bytes).getBytes(StandardCharsets.ISO_8859_1));
        // Aggregation writes the image and form objects the content referenced and fills the
        // page's resource dictionary with their references.
        new ResourceAggregator(writer, new ResourceDictionary(page.getResources()), null).aggregate(r);
        writer.writeDocument(doc, true);
        // the writer's number formats and line ends are blank, the content stream is as rendered
        String pdf = text(out);
        // The image data 1, 2, 3 from addImage and the badge's rectangle path appear verbatim
        // inside their own streams.
        for (String part : new String[] { "/Resources << /XObject << /1   R /Fm2   R >>>>", "stream" + content + "endstream",
                "/Subtype /Image /Width  /Height  /BitsPerComponent  /ColorSpace /DeviceRGB /Filter [/FlateDecode ] /Length  >>stream\1\2\3endstream",
                "/Subtype /Form /BBox [    ] /Resources << >>/Length  >>stream0 0 m\n10 0 l\n10 10 l\n0 10 l\nh\n0 1 0 rg\nf\nendstream" })
            assertTrue(pdf.contains(part), part);
    }

    @Test
    void rendersATemplateIntoOneStreamAndRefusesOneThatPlacesItself() throws IOException {
        GlobalResources g = new GlobalResources();
        // Besides its own rectangle, the template holds a nested DrawingList whose content must
        // land in the same stream.
        DrawingTemplate loop = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
        loop.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 5, 5), PdfColorFactory.fromGray(0)));
        DrawingList inner = new DrawingList();
        inner.add(new PdfRectangle(new PdfBounds(5, 5, 5, 5), PdfColorFactory.fromGray(1)));
        loop.getDrawingList().add(inner);
        g.getTemplates().add("loop", loop);
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream());
        PdfTemplateResource res = g.getTemplates().get("loop");
        // This reference stands for the form being rendered, built from the template's bounds and
        // an empty resource dictionary.
        PdfObjectReference form = new PdfObjectReference(loop.getBounds(), new ResourceDictionary());

        TemplateRenderer tr = new TemplateRenderer(writer, renderer(g, writer), form, "loop", res, null);
        ImageInputStream joined = tr.render(); // black is the fill colour already set
        byte[] b = new byte[(int) joined.length()];
        joined.readFully(b);
        // The outer rectangle fills with the current black without a colour operator, while the
        // nested white one sets 1 g first.
        assertEquals("0 0 m\n5 0 l\n5 5 l\n0 5 l\nh\nf\n5 5 m\n10 5 l\n10 10 l\n5 10 l\nh\n1 g\nf\n",
                new String(b, StandardCharsets.ISO_8859_1));

        // rendering the template again inside itself is refused
        assertThrows(PdfException.class, () -> new TemplateRenderer(writer, renderer(g, writer), form, "loop", res, tr));
        // This renderable makes the template place itself, so rendering loop from now on would
        // recurse.
        loop.getDrawingList().add(new PdfRenderable() {
            public void render(PdfPageRenderer p) { p.getDrawingSurface().placeTemplate("loop", new PdfPoint(0, 0)); }
            public String getName() { return null; }
            public void setName(String n) {}
        });
        PdfContentRenderer page = renderer(g, writer);
        page.getDrawingSurface().placeTemplate("loop", new PdfPoint(0, 0));
        // Aggregating a page that places loop now throws PdfException instead of recursing.
        assertThrows(PdfException.class,
                () -> new ResourceAggregator(writer, new ResourceDictionary(), null).aggregate(page));
    }

    @Test
    void equalLineStylesAndPathOperationsAreOneKey() {
        // Two separate dash arrays holding 3 compare as one key, so PdfLineStyle compares its dash
        // array by content.
        Set<PdfLineStyle> styles = new HashSet<PdfLineStyle>();
        styles.add(new PdfLineStyle(2, PdfLineCapStyle.ROUND, PdfLineJoinStyle.BEVEL, 10, new double[] { 3 }, 0));
        assertTrue(styles.contains(new PdfLineStyle(2, PdfLineCapStyle.ROUND, PdfLineJoinStyle.BEVEL, 10, new double[] { 3 }, 0)));
        assertTrue(new HashSet<>(List.of(PdfPathOperation.lineTo(1, 2))).contains(PdfPathOperation.lineTo(1, 2)));
    }
}
