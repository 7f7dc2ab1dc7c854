/*
 * Tests ImageSourceNode's life cycle: acquiring and releasing its image, letting it go so a
 * FileReloader must reload it, and disposal. drawn makes a 37x9 image with a filled oval at 200
 * dpi.
 */
package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.licensing.IxlezaLicenseException;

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

    @Test
    void pagingImagesOutToATemporaryTiffStopsAtTheLicenceCheck() throws IOException {
        // FileReloader saves through TiffEncoder and reloads through AtalaImage (the TIFF beneath them: BmpCodecTest)
        AtalaImage image = drawn(BufferedImage.TYPE_BYTE_BINARY);
        // Building a reloader from the image saves it first, so construction stops at the licence
        // check.
        assertThrows(IxlezaLicenseException.class, () -> new FileReloader(image));
        File file = File.createTempFile("page", ".tif");
        // A reloader given an existing file and frame 0 can be constructed, which lets the node's
        // release path be tested.
        ImageSourceNode node = new ImageSourceNode(image, new FileReloader(file, 0));
        node.acquire();
        node.release();
        // After letGo the node no longer holds its image, so the next acquire must reload through
        // the licensed path.
        node.letGo();
        assertNull(node.getImage());
        assertThrows(IxlezaLicenseException.class, node::acquire);
        node.dispose();
        assertTrue(file.delete()); // a reloader given a file leaves it
    }

    @Test
    void disposingANodeDisposesTheImageItHolds() {
        AtalaImage image = drawn(BufferedImage.TYPE_BYTE_GRAY);
        new ImageSourceNode(image, null).dispose();
        assertTrue(image.getPixelMemory().getIsDisposed());
    }
}
