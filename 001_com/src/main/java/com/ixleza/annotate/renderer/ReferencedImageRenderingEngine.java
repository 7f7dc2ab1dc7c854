package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.ReferencedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/** Renders an ReferencedImageData annotation.
 *
 */
public class ReferencedImageRenderingEngine extends AnnotationRenderingEngine {
    private ReferencedImageData imageData;
    private AtalaImage image;
    private static final String castErrorMessage;

    static {
        // the message is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        castErrorMessage = new String(chars).intern();
    }

    /** Overridden method to allow rendering an ReferencedImageData object.
     *
     * @param data AnnotationData object to render
     * @param environment RenderEnvironment object used for the rendering.
     * @throws IOException
     */
    @Override
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException  {
        try {
            imageData = (ReferencedImageData)data;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(castErrorMessage);
        }
        loadImage();
        super.renderAnnotation(data, environment);
        image.dispose();
    }

    private void loadImage() throws IOException {
        String filename = imageData.getFileName();
        image = new AtalaImage(filename);
    }

    /** Overriden method to determine what colors are used by this annotation
     *
     * @return Color indecies used by this annotation
     *
     */
    @Override
    protected int[] getAnnotationClrs() {
        //determine the colors used by this graphic
        switch(image.getPixelFormat()) {
        case PIXEL_1BPP_INDEXED:
            return new int[]{12};
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE:
            return new int[]{10};
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return new int[]{5};
        default:
            return new int[]{6};
        }
    }

    /** Draws the shadow rectangle, shifted by the shadow offset, when both a shadow
     * and an offset are set.
     *
     */
    @Override
    protected void renderShadow(){
        if(imageData.getShadow() == null || imageData.getShadowOffset() == null) {
            return;
        }
        drawFill(new Rectangle2D.Double(imageData.getLocation().x + imageData.getShadowOffset().x, imageData.getLocation().y + imageData.getShadowOffset().y, imageData.getWidth(), imageData.getHeight()), imageData.getShadow());
    }

    /** This method is called by the parent renderAnnotation method to complete the rendering of
     * a ReferencedImageData annotation object.
     * @throws IOException
     *
     */
    @Override
    protected void renderAnnotation() throws IOException {
        drawImage(image.toBufferedImage(), (int)imageData.getLocation().getX(), (int)imageData.getLocation().getY());
    }
}
