/*
 * Turns a named image from the document-wide resources into a mid-level image dictionary, wrapped
 * in MlImageHolder, for use on a page. makeMLPdfObjectForGlobalResource looks the name up. On
 * first use, buildImage fills in width, height, bits per component, colour space, filter and
 * decode parameters from the image's PdfImageInformation, then adds a hard or soft mask when the
 * image provider reports one. The built holder is stored back on the PdfImageResource, so that
 * object is the shared state: later requests for the same image, from any page, get the same
 * holder without rebuilding.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceMap;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.MlByteString;
import com.ixleza.pdfdoc.midlevel.MlDecodeParms;
import com.ixleza.pdfdoc.midlevel.MlNumber;

import java.util.List;

/**
 * Local Image Manager.
 * Makes MlImageHolder objects for the page from the docwriter dictionary.
 */
public class PdfLocalImageManager extends PdfLocalResourceManager<MlImageHolder> {
    public PdfLocalImageManager(ResourceMap<MlImageHolder> localResources) {
        super(localResources);
    }

    //#region implement base class
    @Override
    protected MlImageHolder makeMLPdfObjectForGlobalResource(String name,
                                                             GlobalResources docwriterDictionary)
    {
        // Both arguments are checked before any lookup; a name that is absent from the images
        // collection is reported separately below, as a PdfException with the name appended.
        if (name == null)
            throw new IllegalArgumentException(strings[7]);
        if (docwriterDictionary == null)
            throw new IllegalArgumentException(strings[8]);

        PdfImageResource imageResource = docwriterDictionary.getImages().get(name);
        if (imageResource == null){
            throw new PdfException(strings[6] + name);
        }

        // Builds lazily and caches on the resource, so each image is built once even when many
        // pages reference it; a holder already set through setImageHolder is returned as is.
        if (imageResource.getImageHolder() == null){
            ImageDictionary im = buildImage(docwriterDictionary, imageResource);
            imageResource.setImageHolder(new MlImageHolder(im));
        }

        return imageResource.getImageHolder();
    }

    @Override
    protected boolean hasResource(String name,
                                  GlobalResources docwriterDictionary)
    {
        // Unlike makeMLPdfObjectForGlobalResource, this does not check its arguments, so a null
        // dictionary fails on the getImages call.
        return docwriterDictionary.getImages().contains(name);
    }

    @Override
    protected String getPrefix(){
        return "";
    }
    //#endregion

    private ImageDictionary buildImage(GlobalResources dict,
                                       PdfImageResource imageRes)
    {
        ImageDictionary im = new ImageDictionary();

        // Colour space is applied first; for a CCITT-compressed image, setCcittDecodeParms later
        // sets its own colour space array on the same dictionary, after this one.
        applyColorSpace(dict, im, imageRes.getImageInfo().getColorSpace());

        im.setWidth(imageRes.getImageInfo().getWidth());
        im.setHeight(imageRes.getImageInfo().getHeight());
        im.setBitsPerComponent(imageRes.getImageInfo().getBitsPerChannel());

        applyFilter(im, imageRes);
        applyDecodeParms(im, imageRes);

        // The mask copies its size from the image and is always DeviceGray; a soft mask gets 8
        // bits per component, a hard mask 1.
        if (imageRes.getImageProvider().hasMask()){
            ImageDictionary imgMask = new ImageDictionary();
            imgMask.setWidth(im.getWidth());
            imgMask.setHeight(im.getHeight());
            imgMask.setColorSpace(ColorSpaceType.DEVICE_GRAY);
            if (imageRes.getImageProvider().isSoftMask()){
                imgMask.setBitsPerComponent(8);
                // the compressor writes the soft mask with the image's codec
                applyFilter(imgMask, imageRes);
                im.setSMask(imgMask);
            }
            else
            {
                // A hard mask is always marked CCITT fax, whatever the image's codec, so the
                // applyDecodeParms call below always gives it CCITT parameters.
                imgMask.setBitsPerComponent(1);
                imgMask.getFilter().add(FilterType.CCITTFAX_DECODE);
                im.setMask(imgMask);
            }

            // For a soft mask this adds CCITT parameters only when the image codec itself is CCITT
            // group 4, because the mask then carries that same filter.
            applyDecodeParms(imgMask, imageRes);
        }
        return im;
    }

    private void applyFilter(ImageDictionary im, PdfImageResource imageRes)
    {
        // NONE gets no filter entry; this guard also keeps NONE out of toFilter, whose default
        // case would throw.
        if (imageRes.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE){
            im.getFilter().add(toFilter(imageRes.getImageInfo().getCompression().getCodec()));
        }
    }

    private void applyDecodeParms(ImageDictionary im,
                                  PdfImageResource imageRes)
    {
        if (im.getFilter().contains(FilterType.CCITTFAX_DECODE)){
            setCcittDecodeParms(im, imageRes);
        }
    }

    private void setCcittDecodeParms(ImageDictionary im,
                                     PdfImageResource imageRes)
    {
        MlArray parmsArray = new MlArray();

        MlDecodeParms parms = new MlDecodeParms();
        parmsArray.add(parms);
        parms.getExtraEntries().put("", new MlNumber(-1));
        // Width and height come from the parent image's info even when im is a mask dictionary;
        // since a mask copies its size from the image, the values match.
        parms.getExtraEntries().put(strings[1], new MlNumber(imageRes.getImageInfo().getWidth()));
        parms.getExtraEntries().put(strings[3], new MlNumber(imageRes.getImageInfo().getHeight()));
        parms.getExtraEntries().put(strings[2], true);

        im.getExtraEntries().put(strings[0], parmsArray);

        // Indexed over DeviceRGB with highest index 1 means two palette entries, so the lookup
        // string holds 2 × 3 = 6 bytes.
        MlArray cs = new MlArray();
        cs.add(ColorSpaceType.INDEXED);
        cs.add(ColorSpaceType.DEVICE_RGB);
        cs.add(1);
        MlByteString s = new MlByteString();
        s.setData(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0});
        cs.add(s);
        im.setColorSpaceArray(cs);
    }

    private FilterType toFilter(PdfImageCodec imageCodec){
        // NONE, and any codec not listed here, falls to the default and throws
        // IllegalArgumentException.
        switch (imageCodec){
            case JPEG:
                return FilterType.DCT_DECODE;
            case JPX:
                return FilterType.JPX_DECODE;
            case CCITT_GROUP_4:
                return FilterType.CCITTFAX_DECODE;
            case FLATE:
                return FilterType.FLATE_DECODE;
            case JBIG2:
                return FilterType.JBIG2_DECODE;
            case LZW:
                return FilterType.LZW_DECODE;
            case RUN_LENGTH:
                return FilterType.RUN_LENGTH_DECODE;
            default:
                throw new IllegalArgumentException(strings[9]);
        }
    }

    private void applyColorSpace(GlobalResources dict,
                                 ImageDictionary im,
                                 PdfImageColorSpaceInfo imageColorSpace)
    {
        // A named colour space must already be registered in the document's colour spaces,
        // otherwise PdfException is thrown with the name appended; the registered array is used
        // directly.
        if (imageColorSpace.getColorSpaceResourceName() != null){
            if (!dict.getColorSpaces().contains(imageColorSpace.getColorSpaceResourceName()))
                throw new PdfException(strings[10] + imageColorSpace.getColorSpaceResourceName());

            im.setColorSpaceArray(dict.getColorSpaces().get(imageColorSpace.getColorSpaceResourceName()).getColorSpaceHolder().getColorSpace());
        }
        else{
            ColorSpaceType type = toColorSpaceType(imageColorSpace.getColorSpace());
            if (type == ColorSpaceType.INDEXED){
                // The indexed space is a four-item array: INDEXED, the base space (DeviceRGB when
                // none is given), the highest index and the palette bytes.
                MlArray a = new MlArray();
                a.add(ColorSpaceType.INDEXED);
                a.add((imageColorSpace.getUnderlyingPaletteColorSpace() != null) ?
                        imageColorSpace.getUnderlyingPaletteColorSpace() :
                        ColorSpaceType.DEVICE_RGB);
                // Highest index is size minus one: a four-colour palette gives 3 and 12 palette
                // bytes, while an empty palette gives -1 and an empty byte string.
                a.add(imageColorSpace.getPalette().size() - 1);
                byte[] paletteBytes = toPaletteBytes(imageColorSpace.getPalette());
                MlByteString s = new MlByteString();
                s.setData(paletteBytes);
                a.add(s);
                im.setColorSpaceArray(a);
            }
            else
            {
                im.setColorSpace(type);
            }
        }
    }

    private byte[] toPaletteBytes(List<PdfColor> palette){
        // Three bytes per entry, in R, G, B order, whichever base colour space was chosen above.
        byte[] b = new byte[3 * palette.size()];
        for (int i = 0; i < palette.size(); ++i){
            // A null result from the cast raises PdfException, so the loop stops at the first
            // entry that is not a PdfRgbColor.
            PdfRgbColor c = (PdfRgbColor) ReflectionCaster.as(palette.get(i), PdfRgbColor.class);
            if (c == null){
                throw new PdfException(strings[4]);
            }

            // Each component is scaled by 255 and narrowed: 0.5 gives 127.5, truncated to 127, and
            // 1.0 gives 255, stored as byte -1 with bit pattern 0xFF.
            b[3 * i + 0] = (byte) (c.getR() * 255.0);
            b[3 * i + 1] = (byte) (c.getG() * 255.0);
            b[3 * i + 2] = (byte) (c.getB() * 255.0);
        }

        return b;
    }

    private ColorSpaceType toColorSpaceType(PdfImageColorSpace imageColorSpace){
        // Unmapped values reach the default and raise PdfException with the enum name appended.
        switch (imageColorSpace){
            case CMYK:
                return ColorSpaceType.DEVICE_CMYK;
            case GRAY:
                return ColorSpaceType.DEVICE_GRAY;
            case PALETTE:
                return ColorSpaceType.INDEXED;
            case RGB:
                return ColorSpaceType.DEVICE_RGB;
            default:
                throw new PdfException(strings[5] + imageColorSpace.toString());
        }
    }

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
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
            // The key repeats every five characters, so index 7 uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
