/*
 * Wraps a BufferedImage as an off-screen drawing target, caching its Graphics2D, width, height and
 * a fixed 96 dpi resolution when constructed. The getters return these cached values.
 * setRenderColorSpace swaps in a new image of the requested BufferedImage type, copies the old
 * pixels into it and refreshes every cached field. A Graphics2D fetched before that call still
 * draws on the old image, so callers must fetch the graphics again after changing the colour
 * space.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Implementation of a RenderEnvironment that uses a BufferedImage as its image target.  This can be used for
 * annotating images without viewing them.
 */
public class BufferedImageRenderEnvironment implements RenderEnvironment {

    /**
     * Replaced by setRenderColorSpace; getImage always returns the current one.
     */
    private BufferedImage image;
    private Graphics2D graphics;
    private int width;
    private int height;
    private Dpi resolution;

    private static final String[] lookupStrings={decode(""), decode("")};

    // lookup strings are stored XOR-encoded and decoded once when the class is loaded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public BufferedImageRenderEnvironment(BufferedImage bufferedImage) {
        // Every cached field is derived from the image, so a null image is rejected before any of
        // them is set.
        if (bufferedImage == null)
            throw new IllegalArgumentException(lookupStrings[1]);

        this.image = bufferedImage;
        // For a BufferedImage, getGraphics returns a Graphics2D, so this cast holds.
        this.graphics = (Graphics2D)bufferedImage.getGraphics();
        this.width = bufferedImage.getWidth();
        this.height = bufferedImage.getHeight();
        //the image carries no resolution, so use 96dpi
        this.resolution = new Dpi(96,96,ResolutionUnit.DOTS_PER_INCH);
    }

    @Override
    public Graphics2D getGraphics() {
        return this.graphics;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public Dpi getResolution() {
        return this.resolution;
    }

    public BufferedImage getImage() {
        return this.image;
    }

    @Override
    public int getRenderColorSpace() {
        try{
            if (null != image){
                // The "colour space" is the BufferedImage type constant, for example
                // BufferedImage.TYPE_INT_RGB.
                return image.getType();
            }
        }
        catch(IllegalArgumentException illegalEx){
            throw illegalEx;
        }
        throw new NullPointerException(lookupStrings[0]);
    }

    @Override
    public void setRenderColorSpace(int colorSpace){
        // colorSpace must be a BufferedImage type constant; the constructor throws
        // IllegalArgumentException for an unknown value or TYPE_CUSTOM.
        BufferedImage tempImage = new BufferedImage(getWidth(), getHeight(), colorSpace);
        Graphics imageGraphics = tempImage.getGraphics();
        // Drawing at the origin converts the old pixels into the new type; a null observer is
        // enough because a BufferedImage is already fully loaded.
        imageGraphics.drawImage(image, 0, 0, null);

        image = tempImage;
        // A fresh Graphics2D is cached for the new image, separate from the one used for the copy.
        graphics = (Graphics2D)tempImage.getGraphics();
        width=tempImage.getWidth();
        height=tempImage.getHeight();
        // The resolution stays at 96 dpi, because neither image carries its own.
        resolution = new Dpi(96,96,ResolutionUnit.DOTS_PER_INCH);
    }
}
