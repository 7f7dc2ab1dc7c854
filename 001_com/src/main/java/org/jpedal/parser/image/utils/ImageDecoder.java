/*
 * Turns decoded image bytes into a BufferedImage through a colour space. When the colour space id
 * matches one fixed value and its alternate id matches one of two others, a
 * PrimaryCustomColorSpace or SecondaryCustomColorSpace is tried first, and its image is used if it
 * produces one. Otherwise the passed colour space builds the image. Whichever space made the image
 * sets parser.imageChanged if it reports a change. Exceptions are recorded in the error tracker
 * and logged rather than rethrown.
 */
package org.jpedal.parser.image.utils;

import java.awt.image.BufferedImage;

import org.jpedal.color.PdfColorSpace;
import org.jpedal.color.PrimaryCustomColorSpace;
import org.jpedal.color.SecondaryCustomColorSpace;
import org.jpedal.external.ErrorTracker;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.parser.ContentParser;
import org.jpedal.parser.image.data.ImageData;
import org.jpedal.utils.DebugLog;

public class ImageDecoder {

    /**
     * Returns null when every attempted conversion throws. leavingCS and nativeRawData must be
     * non-null, since getId, getDepth and getIndexData are called on them before any try block
     * catches errors.
     */
    public static BufferedImage decode(final String indent, final int w, final int h, final boolean isMask, PdfColorSpace leavingCS, final byte[] decodedData, final float[] decode_array, final ImageData nativeRawData,
                                       final PdfObject pdfImages, final ErrorTracker errorTracker, final ContentParser parser) {

        if(DebugLog.isEnabled())
            DebugLog.log(strings[7]+indent+' '+w+strings[0]+h+'H'+strings[3]+isMask);

        BufferedImage leavingImage=null;
        boolean hasConverted=false;
        // originalCS tracks the colour space that actually produced the image, so the
        // isImageChanged checks below read from the right object.
        PdfColorSpace originalCS=leavingCS;

        //convert using a custom Colorspace
        if(leavingCS.getId()==1247168582){

            PdfColorSpace rgb=null;
            // Any other alternate id leaves rgb null, so the custom step is skipped and only the
            // passed colour space is tried.
            if(leavingCS.getAlternateId()==1785221209)
                rgb =new PrimaryCustomColorSpace();
            else if(leavingCS.getAlternateId()==1498837125)
                rgb =new SecondaryCustomColorSpace();

            if(rgb!=null){
                //turn into image
                try {
                    leavingImage = rgb.createImage(decodedData, w, h, decode_array, nativeRawData.getDepth(), nativeRawData.getIndexData(), isMask, pdfImages);

                    // A null result is not treated as an error. hasConverted stays false, so the
                    // passed colour space still gets its own attempt below.
                    if(leavingImage!=null){
                        hasConverted=true;
                        originalCS=rgb;

                        if(originalCS.isImageChanged())
                            parser.imageChanged=true;
                    }

                } catch(Exception e) {

                    errorTracker.addMessage(strings[4] +indent+strings[6]);

                    if(DebugLog.isEnabled())
                        DebugLog.log(strings[2]+ e.getMessage());
                    if(leavingImage!=null){
                        leavingImage.flush();
                    }

                    leavingImage=null;
                }

            }
        }

        //turn into image with the original colourspace
        if(!hasConverted){
            try {
                leavingImage=originalCS.createImage(decodedData, w, h, decode_array, nativeRawData.getDepth(), nativeRawData.getIndexData(), isMask, pdfImages);

                if(originalCS.isImageChanged())
                    parser.imageChanged=true;

            } catch(Exception e) {

                errorTracker.addMessage(strings[1] +indent+strings[5]);

                if(DebugLog.isEnabled())
                    DebugLog.log(strings[8]+ e.getMessage());

                if(leavingImage!=null){
                    leavingImage.flush();
                }
                leavingImage=null;
            }
        }

        // Null here means the last attempted conversion threw and its error was added to
        // errorTracker.
        return leavingImage;
    }
    /**
     * Holds the text fragments joined into the log and error messages above. It is filled once by
     * the static block when the class loads.
     */
    private static final String[] strings=new String[9];
    static{
        final String[] encoded={"", "", "", "", "", "", "", "", ""};
        // Each entry is rebuilt by XORing every character with a key picked by its position modulo
        // 5, so the key repeats every five characters. The result is interned.
        for(int n=0;n<encoded.length;n++){
            final char[] chars=encoded[n].toCharArray();
            int i=0;
            //each character is xored with a repeating five value key
            while (i<chars.length) {
                final int key;
                switch(i%5){
                    case 0:
                        key=12;
                        break;
                    case 1:
                        key=45;
                        break;
                    case 2:
                        key=52;
                        break;
                    case 3:
                        key=32;
                        break;
                    default:
                        key=104;
                        break;
                }
                chars[i]=(char)(chars[i]^key);
                i++;
            }
            strings[n]=new String(chars).intern();
        }
    }
}
