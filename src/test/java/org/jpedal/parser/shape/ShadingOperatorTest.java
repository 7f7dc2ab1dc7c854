package org.jpedal.parser.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.function.PDFunctionType2;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShadingType2;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PageBoxes;
import org.jpedal.objects.PageData;
import org.jpedal.parser.ResourceData;
import org.jpedal.render.RenderMode;
import org.jpedal.render.Renderer;
import org.junit.jupiter.api.Test;

class ShadingOperatorTest {

    /** a renderer filling shapes with the graphics state's fill paint */
    static final class ImageRenderer implements Renderer {
        final BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int command;

        @Override
        public boolean isDirectOutput() {
            return false;
        }

        @Override
        public void drawShape(final Shape shape, final GraphicsState gs, final int command, final boolean isShading) {
            drawShape(shape, gs, command);
        }

        @Override
        public void drawShape(final Shape shape, final GraphicsState gs, final int command) {
            this.command = command;
            final Graphics2D g2 = image.createGraphics();
            g2.setPaint(gs.getFillPaint());
            g2.fill(shape);
            g2.dispose();
        }

        @Override
        public RenderMode getRenderMode() {
            return RenderMode.NORMAL;
        }
    }

    static COSArray arr(final float... values) {
        final COSArray array = new COSArray();
        array.setFloatArray(values);
        return array;
    }

    @Test
    void fillsPageWithAxialShading() throws Exception {
        final COSDictionary fn = new COSDictionary();
        fn.setInt(COSName.FUNCTION_TYPE, 2);
        fn.setItem(COSName.DOMAIN, arr(0, 1));
        fn.setItem(COSName.C0, arr(1, 0, 0));
        fn.setItem(COSName.C1, arr(0, 0, 1));
        fn.setInt(COSName.N, 1);
        final PDShadingType2 shading = new PDShadingType2(new COSDictionary());
        shading.setShadingType(2);
        shading.setColorSpace(PDDeviceRGB.INSTANCE);
        shading.setCoords(arr(0, 0, 100, 0));
        shading.setFunction(new PDFunctionType2(fn));
        final PDResources resources = new PDResources();
        final String name = resources.add(shading).getName();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(new PDRectangle(100, 100)));
            final GraphicsState gs = new GraphicsState();
            final ImageRenderer renderer = new ImageRenderer();
            ShadingOperator.applyShading(name, new ResourceData(resources), gs, true, new HashMap<>(), 1,
                    new PdfObjectReader(resources), new PageBoxes(new PageData(doc)), renderer);
            assertEquals(70, renderer.command);
            final int left = renderer.image.getRGB(1, 50), right = renderer.image.getRGB(98, 50);
            assertEquals(0xff, (left >> 16) & 0xff, 8);
            assertEquals(0xff, right & 0xff, 8);
            // an unknown name leaves the graphics state as it was
            final GraphicsState untouched = new GraphicsState();
            ShadingOperator.applyShading("None", new ResourceData(resources), untouched, true, new HashMap<>(), 1,
                    new PdfObjectReader(resources), new PageBoxes(new PageData(doc)), renderer);
            assertNull(untouched.getFillPaint());
        }
    }
}
