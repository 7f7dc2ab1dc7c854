/*
 * Draws an EmbeddedImageData annotation. The public renderAnnotation checks the annotation's type,
 * stores it in _data and passes control to the base class, which the protected overrides rely on.
 * The shadow is a filled rectangle the size of the image, moved by the shadow offset. The image is
 * drawn with its top-left corner at the annotation's location. getAnnotationClrs reports one value
 * chosen from the embedded image's pixel format.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class EmbeddedImageRenderingEngine extends AnnotationRenderingEngine {
    protected EmbeddedImageData _data;
    private final static String errorMessage = decode("");

    // the message is stored XOR-encoded and decoded once when the class is loaded
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public EmbeddedImageRenderingEngine()
    {
    }

    @Override
    public void renderAnnotation(AnnotationData annotationData, RenderEnvironment targetGraphics) throws IOException
    {
        try
        {
            // A wrong annotation type is reported as IllegalArgumentException instead of
            // ClassCastException.
            _data = ((EmbeddedImageData)(annotationData));
        }
        catch (ClassCastException cce)
        {
            throw new IllegalArgumentException(errorMessage);
        }
        super.renderAnnotation(annotationData, targetGraphics);

    }

    @Override
    protected void renderShadow()
    {
        try{
            // A shadow is drawn only when both the shadow fill and the offset are set.
            if (_data.getShadow() == null)
                return;

            if (_data.getShadowOffset() != null)
            {
                // With location (0,0), offset (3,4) and a 50 by 40 image, the shadow covers (3,4)
                // to (53,44), so it peeks out past the image's right and bottom edges.
                drawFill(new Rectangle2D.Double(_data.getLocation().x + _data.getShadowOffset().x, _data.getLocation().y +
                        _data.getShadowOffset().y, _data.getWidth(), _data.getHeight()), _data.getShadow());
            }
        }
        catch(ClassCastException exC){
            throw exC;
        }
    }

    @Override
    protected void renderAnnotation() throws IOException
    {
        // The stored image is converted to a BufferedImage on every render, and the location is
        // truncated to whole pixels, so x = 10.9 draws at 10.
        drawImage(_data.getImage().getImage().toBufferedImage(), (int)_data.getLocation().getX(), (int)_data.getLocation().getY());
    }

    @Override
    protected int[] getAnnotationClrs()
    {
        AtalaImage savedImage = _data.getImage().getImage();
        // Both grayscale formats share one value and both indexed formats above 1 bit share
        // another; every other format falls to the default.
        switch (savedImage.getPixelFormat())
        {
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
}
