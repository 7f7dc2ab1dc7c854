package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ImageSourceNodeTest {

    private static AtalaImage drawn(int type) {
        BufferedImage img = new BufferedImage(37, 9, type);
        img.getGraphics().fillOval(3, 1, 20, 7);
        AtalaImage image = AtalaImage.fromBufferedImage(img);
        image.setResolution(new Dpi(200, 200, ResolutionUnit.DOTS_PER_INCH));
        return image;
    }

    private static void assertSamePixels(AtalaImage expected, AtalaImage actual) {
        BufferedImage e = expected.toBufferedImage(), a = actual.toBufferedImage();
        for (int y = 0; y < e.getHeight(); y++)
            for (int x = 0; x < e.getWidth(); x++)
                assertEquals(e.getRGB(x, y), a.getRGB(x, y));
    }

    @Test
    void pagesImagesOutToATemporaryTiffAndReloadsThemOnDemand() throws IOException {
        for (int type : new int[] { BufferedImage.TYPE_BYTE_BINARY, BufferedImage.TYPE_3BYTE_BGR }) {
            AtalaImage image = drawn(type);
            AtalaImage copy = drawn(type);
            FileReloader reloader = new FileReloader(image);
            File file = reloader.getFile();
            assertTrue(file.length() > 0);
            ImageSourceNode node = new ImageSourceNode(image, reloader);
            node.acquire();
            node.release();
            node.letGo();
            assertNull(node.getImage());

            node.acquire();
            AtalaImage reloaded = node.getImage();
            assertEquals(copy.getPixelFormat(), reloaded.getPixelFormat());
            assertEquals(200, reloaded.getResolution().getX(), 0.05);
            assertSamePixels(copy, reloaded);
            node.release();

            node.dispose();
            assertFalse(file.exists());
        }
    }
}
