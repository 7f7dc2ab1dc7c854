package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Details for JPX compressed image data.
 */
public class PdfJpxImageCodecDetails extends PdfImageCodecDetails {
    /**
     * C'tor for JpxImageCodec details.
     * @param quality for this image.
     */
    public PdfJpxImageCodecDetails(double quality){
        if (quality < 0){
            throw new IllegalArgumentException(message);
        }

        setQuality(quality);
    }

    private double quality;

    /**
     * The quality of the compressed JPX image.
     */
    public final double getQuality(){
        return quality;
    }

    private void setQuality(double value){
        quality = value;
    }

    private static final String message = decode("");

    /**
     * Reverses the XOR encoding of the string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
