package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.products.AtalaInternal;

/**
 * A resource describing a particular image.
 */
public class PdfImageResource extends PdfResource {
    /**
     * Package-private c'tor.
     * @param info The image info.
     * @param imageProvider The stream provider the image data.
     */
    @AtalaInternal
    PdfImageResource(PdfImageInformation info,
                     PdfCompressedImageStreamProvider imageProvider) throws IllegalArgumentException
    {
        if (info == null)
            throw new IllegalArgumentException(strings[0]);
        if (imageProvider == null)
            throw new IllegalArgumentException(strings[1]);

        setImageInfo(info);
        setImageProvider(imageProvider);
    }

    //#region IDisposable members
    @Override
    protected void disposeManagedResources()
    {
        getImageProvider().dispose();
    }
    //#endregion

    private PdfCompressedImageStreamProvider imageProvider;

    /**
     * Get the provider for the mage data.
     * @return The provider of the image data.
     */
    public final PdfCompressedImageStreamProvider getImageProvider(){
        return imageProvider;
    }

    private void setImageProvider(PdfCompressedImageStreamProvider value){
        imageProvider = value;
    }

    private PdfImageInformation imageInfo;

    /**
     * Get the image info.
     * @return The image info.
     */
    public final PdfImageInformation getImageInfo(){
        return imageInfo;
    }

    public final void setImageInfo(PdfImageInformation value){
        imageInfo = value;
    }

    private MlImageHolder imageHolder;

    /**
     * Internal holder for the mid-level representation of the image.
     */
    @AtalaInternal
    public final MlImageHolder getImageHolder(){
        return imageHolder;
    }

    @AtalaInternal
    public final void setImageHolder( MlImageHolder value){
        imageHolder = value;
    }

    private static final String[] strings = {
            decode(""),
            decode("")
    };

    /**
     * Reverses the XOR encoding of the string constants.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
