/*
 * Draws annotations through their rendering engines onto BufferedImageRenderEnvironment targets
 * and checks pixels. Shapes with no brush or pen leave the target untouched, an embedded image is
 * painted at its location, a referenced file is stopped by the licence with its memory freed, and
 * some engines throw on default data. The second test checks how a gray or binary target's render
 * colour space is widened, and the third checks that a brush needs a licence.
 */
package com.ixleza.annotate.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationImage;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;
import com.ixleza.annotate.LineData;
import com.ixleza.annotate.LinesData;
import com.ixleza.annotate.PolygonData;
import com.ixleza.annotate.RectangleData;
import com.ixleza.annotate.ReferencedImageData;
import com.ixleza.annotate.RubberStampData;
import com.ixleza.annotate.TextData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelMemoryTracker;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnnotationRenderingTest {

    /**
     * Returns an opaque RGB image of the given size filled with one colour.
     */
    private static BufferedImage filled(int width, int height, java.awt.Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /**
     * Wraps an AtalaImage as embedded annotation data placed at (x, y).
     */
    private static EmbeddedImageData embedded(double x, double y, AtalaImage image) {
        EmbeddedImageData data = new EmbeddedImageData();
        data.setLocation(new Point2D.Double(x, y));
        data.setImage(new AnnotationImage(image));
        return data;
    }

    @Test
    void eachKindDrawsOntoABufferedImage(@TempDir Path dir) throws Exception {
        // A new ARGB image has every pixel 0, so getRGB returning 0 below means nothing was drawn
        // there.
        BufferedImage target = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(target);
        PolygonData polygon = new PolygonData();
        polygon.getPoints().add(new Point2D.Double(1, 1));
        polygon.getPoints().add(new Point2D.Double(30, 5));
        polygon.getPoints().add(new Point2D.Double(5, 30));
        LinesData lines = new LinesData();
        lines.setPoints(new java.util.ArrayList<Point2D.Double>(polygon.getPoints()));
        RectangleData rectangle = new RectangleData();
        rectangle.setWidth(20);
        rectangle.setHeight(10);
        // shapes with no brush or pen (the licence refuses to make one) draw nothing
        AnnotationData[] shapes = { new EllipseData(), rectangle, polygon, new LineData(), lines };
        AnnotationRenderingEngine[] engines = { new EllipseRenderingEngine(), new RectangleRenderingEngine(),
                new PolygonRenderingEngine(), new LineRenderingEngine(), new LinesRenderingEngine() };
        for (int i = 0; i < shapes.length; i++)
            engines[i].renderAnnotation(shapes[i], env);
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++)
                assertEquals(0, target.getRGB(x, y));

        new EmbeddedImageRenderingEngine().renderAnnotation(
                embedded(2, 3, AtalaImage.fromBufferedImage(filled(4, 4, java.awt.Color.RED))), env);
        File file = dir.resolve("blue.bmp").toFile();
        ImageIO.write(filled(5, 5, java.awt.Color.BLUE), "bmp", file);
        ReferencedImageData referenced = new ReferencedImageData();
        referenced.setFileName(file.getPath());
        referenced.setLocation(new Point2D.Double(20, 20));
        long inUse = PixelMemoryTracker.getMemory().getMemoryInUse();
        // the file is read by AtalaImage's decoders, behind the imaging licence
        assertThrows(IxlezaLicenseException.class, () -> new ReferencedImageRenderingEngine().renderAnnotation(referenced, env));
        assertEquals(inUse, PixelMemoryTracker.getMemory().getMemoryInUse()); // the file's image is freed
        assertEquals(0xFFFF0000, target.getRGB(2, 3));
        assertEquals(0xFFFF0000, target.getRGB(5, 6));
        assertEquals(0, target.getRGB(6, 7));
        // (25, 25) lies inside the 5x5 area at (20, 20) where the referenced blue image would go,
        // and it stays 0 because the file is never drawn.
        assertEquals(0, target.getRGB(25, 25));

        // freehand fills, text and stamps read the outline width, without checking for null
        assertThrows(NullPointerException.class, () -> new FreehandRenderingEngine().renderAnnotation(new FreehandData(), env));
        assertThrows(NullPointerException.class, () -> new TextRenderingEngine().renderAnnotation(new TextData(), env));
        assertThrows(NullPointerException.class,
                () -> new RubberStampRenderingEngine().renderAnnotation(new RubberStampData(), env));
        // A text engine given rectangle data throws IllegalArgumentException instead of drawing
        // it.
        assertThrows(IllegalArgumentException.class, () -> new TextRenderingEngine().renderAnnotation(rectangle, env));
    }

    @Test
    void limitedTargetIsWidenedToHoldTheImagesColours() throws Exception {
        // Drawing a red image onto an 8-bit gray target switches the render colour space to
        // TYPE_4BYTE_ABGR; red at (2, 2) is the far corner of the 2x2 image placed at (1, 1).
        BufferedImageRenderEnvironment gray = new BufferedImageRenderEnvironment(
                new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY));
        new EmbeddedImageRenderingEngine().renderAnnotation(
                embedded(1, 1, AtalaImage.fromBufferedImage(filled(2, 2, java.awt.Color.RED))), gray);
        assertEquals(BufferedImage.TYPE_4BYTE_ABGR, gray.getRenderColorSpace());
        assertEquals(0xFFFF0000, gray.getImage().getRGB(2, 2));

        BufferedImageRenderEnvironment binary = new BufferedImageRenderEnvironment(
                new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_BINARY));
        // A 1-bit indexed image keeps a binary target as TYPE_BYTE_BINARY, while a following 8-bit
        // indexed image widens it to TYPE_3BYTE_BGR.
        new EmbeddedImageRenderingEngine().renderAnnotation(embedded(0, 0, new AtalaImage(2, 2, PixelFormat.PIXEL_1BPP_INDEXED)), binary);
        assertEquals(BufferedImage.TYPE_BYTE_BINARY, binary.getRenderColorSpace());
        new EmbeddedImageRenderingEngine().renderAnnotation(embedded(0, 0, new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_INDEXED)), binary);
        assertEquals(BufferedImage.TYPE_3BYTE_BGR, binary.getRenderColorSpace());
    }

    @Test
    void brushesAndPensRefuseWithoutAnImagingLicence() {
        // Creating a brush is refused before any drawing when no imaging licence is present.
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationBrush(new Color(255, 0, 0)));
    }
}
