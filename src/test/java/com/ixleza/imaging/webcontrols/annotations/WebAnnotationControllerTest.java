/*
 * Checks that the web controller renders an embedded-image annotation into an image whose size is
 * the annotation's width and height, in 32-bit BGRA, holding the source picture's pixels. It also
 * checks that a zero width gives a 64 by 64 image instead.
 */
package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.annotate.AnnotationImage;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class WebAnnotationControllerTest {

    @Test
    void annotationImageCoversItsBounds() throws Exception {
        // A 3 by 2 picture filled solid green, so every pixel reads 0xFF00FF00 and checking the
        // opposite corners (0,0) and (2,1) shows the whole area was drawn.
        BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(java.awt.Color.GREEN);
        g.fillRect(0, 0, 3, 2);
        g.dispose();
        EmbeddedImageData data = new EmbeddedImageData();
        data.setImage(new AnnotationImage(AtalaImage.fromBufferedImage(picture)));
        // The location (10,20) does not move or grow the output; the expected size 3 by 2 comes
        // only from the width and height.
        data.setLocation(new Point2D.Double(10, 20));
        data.setWidth(3);
        data.setHeight(2);

        AtalaImage image = new WebAnnotationController().createAnnotationImage(data);
        assertEquals(new Dimension(3, 2), image.getSize());
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
        BufferedImage drawn = image.toBufferedImage();
        // getRGB packs ARGB, so pure opaque green is alpha FF, red 00, green FF, blue 00.
        assertEquals(0xFF00FF00, drawn.getRGB(0, 0));
        assertEquals(0xFF00FF00, drawn.getRGB(2, 1));

        // no width, as a vertical line has: the fallback size
        data.setWidth(0);
        assertEquals(new Dimension(64, 64), new WebAnnotationController().createAnnotationImage(data).getSize());
    }
}
