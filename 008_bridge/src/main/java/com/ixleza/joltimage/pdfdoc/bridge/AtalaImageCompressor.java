/*
 * Turns AtalaImage bitmaps into PDF image data for the pdfdoc generator. It reports which codecs
 * fit each pixel format, gives the component count and bit depth for the image dictionary, and
 * writes the pixel data into stored streams. The compress method first picks a branch by pixel
 * format and then by requested codec. Each branch either builds a push encoder (raw, Flate, DCT or
 * CCITT) and feeds it pixel rows through encodeInto, or sets options on a JPX or JBIG2 encoder by
 * reflection and calls its save method. Formats with an alpha or fourth channel are split into a
 * second stream. Static helpers create a document with this compressor registered and add images
 * or image shapes to a resource set.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.PullSource;
import com.ixleza.pdfdoc.midlevel.PushStage;
import com.ixleza.pdfdoc.midlevel.MLOutputStreamWrapper;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRaw;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.ReflectionUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Implements PdfImageCompressor for AtalaImage inputs; any other object type gets null from
 * canCompress or a PdfException from getImageInformation and compress. The only instance state is
 * the two optional encoders. Their options are rewritten on the same encoder object at each JPX or
 * JBIG2 compress call, so every call on one instance shares those encoder settings.
 */
public class AtalaImageCompressor implements PdfImageCompressor {

    /**
     * Size in PDF units, as computed by AtalaImageCoordinateConverter; createImageShapeAt also
     * uses it for the shape bounds, so the shape matches the image's converted size.
     */
    public static PdfBounds imageSize(AtalaImage image) {
        return AtalaImageCoordinateConverter.toPdfImageSize(image);
    }

    /**
     * Same width and height as imageSize, but with the origin moved; for example, an image
     * converted to 200 by 100 placed at (10, 20) yields bounds (10, 20, 200, 100).
     */
    public static PdfBounds ImageSizeAt(AtalaImage image, double x, double y) {
        PdfBounds sizeAtOrigin = imageSize(image);
        return new PdfBounds(x,y,sizeAtOrigin.getWidth(),sizeAtOrigin.getHeight());
    }

    /**
     * Convenience entry point: the document gets the compressor with no JPX or JBIG2 encoder, so
     * the codec lists it offers never include JPX or JBIG2.
     */
    public static PdfGeneratedDocument createDocument(){
        return createDocumentWith(null, null);
    }

    /**
     * Both compressors are inserted by index, so this compressor sits at position 0 and the JPEG
     * stream compressor at position 1, ahead of any compressors the new document already listed.
     */
    private static PdfGeneratedDocument createDocumentWith(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder){
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        doc.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(jpxEncoder, jbig2Encoder));
        doc.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
        return doc;
    }

    /**
     * Returns a two-slot array: slot 0 holds the id of the added image resource and slot 1 holds
     * the color space id, or null when the image carries no color profile. The color space must be
     * added first, because its id is passed to fromImage in the next step.
     */
    public static String[] addImageResource(GlobalResources toResources, AtalaImage image) {
        String[] res = new String[2];
        // Embed the image's color profile, if it has one, as a color space resource.
        try {
            if (image.getColorProfile() != null) {
                res[1] = toResources.getColorSpaces().addFromBytes(image.getColorProfile().getProfileBytes());
            } // Closing if: Image has color profile
        } catch (PdfException e) {
            throw e;
        } // Closing try: Adding color profile
        // res[1] may be null here, in which case fromImage receives no color space id for the
        // image.
        res[0] = toResources.getImages().add(toResources.getImages().fromImage(image, res[1]));
        return res;
    }

    /**
     * Places the shape at the origin; see createImageShapeAt for how the resource and size are
     * derived.
     */
    public static PdfImageShape createImageShape(GlobalResources toResources, AtalaImage image) {
        return createImageShapeAt(toResources, image, 0, 0);
    }

    /**
     * Each call adds a new image resource through addImageResource, so two shapes made from the
     * same image register it twice unless the resource set itself merges duplicates.
     */
    public static PdfImageShape createImageShapeAt(GlobalResources toResources, AtalaImage image,
                                                   double x, double y) {
        String[] imageIds = addImageResource(toResources, image);
        // Only the image id is used; the color space id in imageIds[1] was already attached to the
        // image resource inside addImageResource.
        PdfImageShape shape = new PdfImageShape(imageIds[0], imageSize(image));
        shape.setLocation(new PdfPoint(x, y));
        return shape;
    } // Closing method: createImageShapeAt

    /**
     * With no encoders, canCompress never offers JPX or JBIG2, and compress is not expected to
     * receive those codecs.
     */
    public AtalaImageCompressor() {
        this(null, null);
    }

    /**
     * Both encoders are optional. A null encoder is accepted and removes its codec from the lists
     * built in codecsForImage, while a non-null one must pass the class name check or the
     * constructor throws before any field is set.
     */
    public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder){
        validateJpxEncoder(jpxEncoder);
        validateJbig2Encoder(jbig2Encoder);
        this.jpxEncoder = jpxEncoder;
        this.jbig2Encoder = jbig2Encoder;
    }

    /**
     * Accepts null. Otherwise the runtime class name of the encoder must equal table entry 19
     * exactly; a subclass or wrapper fails the check and raises a PdfException with entry 20 as
     * its message.
     */
    private static void validateJpxEncoder(ImageEncoder jpxEncoder){
        if(jpxEncoder != null) {
            String encoderClassName = jpxEncoder.getClass().getName();
            if (!encoderClassName.equals(strings[19])) {
                throw new PdfException(strings[20]);
            }
        }
    }

    /**
     * Same rule as validateJpxEncoder, but against table entry 16, with entry 17 as the failure
     * message.
     */
    private static void validateJbig2Encoder(ImageEncoder jbig2Encoder){
        if(jbig2Encoder != null) {
            String encoderClassName = jbig2Encoder.getClass().getName();
            if (!encoderClassName.equals(strings[16])) {
                throw new PdfException(strings[17]);
            }
        }
    }

    /**
     * Returns null for objects that are not AtalaImage, and for formats or purposes with no
     * matching codec. Otherwise it returns a fixed, ordered codec list. Purposes other than the
     * three handled raise IllegalArgumentException rather than returning null.
     */
    public List<PdfImageCodec> canCompress(Object imageObject, ImageHandlingSkill purpose) {
        // ReflectionCaster.as yields the image or null; the null check below is what makes
        // non-image inputs return null instead of failing.
        AtalaImage image = (AtalaImage) ReflectionCaster.as(imageObject, AtalaImage.class);
        if (image == null) return null;
        switch (purpose) {
            case WRITE:
                return codecsForImage(image);
            case IDENTICAL_FILTER:
                // IDENTICAL_FILTER always yields null here, since noCodecs ignores the image.
                return noCodecs(image);
            case ANY_DCT:
                return codecsForDctOnly(image);
            default:
                throw new IllegalArgumentException(strings[23]);
        }
    }

    /**
     * Builds the codec list for normal writing. JPX and JBIG2 appear only when their encoder was
     * supplied, and NONE is last in every non-null list. Example: an 8bpp grayscale image with no
     * JPX encoder gets [JPEG, FLATE, NONE], and with one gets [JPX, JPEG, FLATE, NONE]. The 48bpp
     * and 64bpp formats fall to default and get null here; they are covered only under ANY_DCT.
     */
    private List<PdfImageCodec> codecsForImage(AtalaImage image) {
        switch (image.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
                // JBIG2 is listed only when jbig2Encoder is set, because compressWithJbig2 calls
                // that encoder directly.
                return (jbig2Encoder != null) ?
                        Arrays.asList(PdfImageCodec.JBIG2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE) :
                        Arrays.asList(PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            case PIXEL_24BPP_BGR:
            case PIXEL_8BPP_GRAYSCALE:
                return (jpxEncoder != null) ?
                        Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE) :
                        Arrays.asList(PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
                return Arrays.asList(PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            case PIXEL_32BPP_CMYK:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
                // Palette and CMYK formats get no JPEG or JPX entry; their compress branches
                // accept only NONE and FLATE and throw for anything else.
                return Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);
            case PIXEL_16BPP_GRAYSCALE:
                // 16bpp grayscale has no JPEG entry; JPX is offered only when jpxEncoder is set.
                return (jpxEncoder != null) ?
                        Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.FLATE, PdfImageCodec.NONE) :
                        Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);
            default:
                return null;
        }
    }

    /**
     * The image argument is ignored and the result is null for every input.
     */
    private List<PdfImageCodec> noCodecs(AtalaImage image) {
        return null;
    }

    /**
     * Only the 48bpp BGR and 64bpp BGRA formats get a list here. compress handles them by first
     * converting to 24bpp or 32bpp before encoding.
     */
    private List<PdfImageCodec> codecsForDctOnly(AtalaImage image) {
        switch (image.getPixelFormat()) {
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                return Arrays.asList(PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            default:
                return null;
        }
    } // Closing method: codecsForDctOnly

    /**
     * Maps pixel format to components and bits per component for the image dictionary, passing the
     * caller's colorSpace id through in the color space info. Example: a 4bpp indexed image
     * reports 1 component at 4 bits with a PALETTE color space built from its palette. The BGRA
     * and gray-alpha formats report only their color components, because compress writes alpha or
     * the fourth channel as a separate second stream. The 48bpp and 64bpp formats report 8 bits,
     * matching the 24bpp and 32bpp data compress writes after conversion.
     */
    public PdfImageInformation getImageInformation(Object imageObject, String colorSpace) {
        AtalaImage image = (AtalaImage) ReflectionCaster.as(imageObject, AtalaImage.class);
        // Unlike canCompress, a non-image input is an error here.
        if (image == null) throw new PdfException(strings[9]);
        switch (image.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 1, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorSpace));
            case PIXEL_24BPP_BGR:
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 3, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, colorSpace));
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorSpace));
            case PIXEL_32BPP_CMYK:
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 4, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, colorSpace));
            case PIXEL_8BPP_INDEXED:
                // Indexed formats list their palette entries as PDF colors; see toPdfColors for
                // how each entry is converted.
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTE, colorSpace, toPdfColors(image.getPalette())));
            case PIXEL_4BPP_INDEXED:
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 4, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTE, colorSpace, toPdfColors(image.getPalette())));
            case PIXEL_16BPP_GRAYSCALE:
                return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 16, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorSpace));
            default:
                // Formats without a case raise a PdfException whose message is table entry 10
                // followed by the format name.
                throw new PdfException(strings[10] + image.getPixelFormat().toString());
        }
    }

    /**
     * Writes the image into new stored streams made by streamProvider and returns them wrapped in
     * a provider. The codec in compressionDefinition is expected to come from the list canCompress
     * returned for the same image. For most formats an unlisted codec reaches the default branch
     * of a codec switch and throws PdfException.
     */
    public PdfCompressedImageStreamProvider compress(Object imageObject, StoredStreamProvider streamProvider, PdfImageCompression compressionDefinition) {
        AtalaImage image = (AtalaImage) ReflectionCaster.as(imageObject, AtalaImage.class);
        if (image == null) throw new PdfException(strings[38]);
        // JPX is handled only for the three formats that can receive it from codecsForImage. A JPX
        // request for any other format falls through to the format switch, whose codec switch then
        // throws.
        if(compressionDefinition.getCodec() == PdfImageCodec.JPX) {
            switch (image.getPixelFormat()) {
                case PIXEL_24BPP_BGR:
                case PIXEL_8BPP_GRAYSCALE:
                case PIXEL_16BPP_GRAYSCALE:
                    // This path requires jpxEncoder to be set, which codecsForImage guarantees by
                    // offering JPX only in that case.
                    return compressJpx(image, streamProvider, compressionDefinition);
            }
        }
        // Each format goes to its own branch, named as they stand: for example, 32bpp CMYK goes to
        // compressGrayDct and 4bpp indexed to compressJpeg. A maintainer tracing a format should
        // follow the case label, not the helper's name.
        switch (image.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
                return compressBitonal(image, streamProvider, compressionDefinition);
            case PIXEL_24BPP_BGR:
                return compressRgbAny(image, streamProvider, compressionDefinition);
            case PIXEL_8BPP_GRAYSCALE:
                return compressGrayByCodec(image, streamProvider, compressionDefinition);
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return compressSplitGray(image, streamProvider, compressionDefinition);
            case PIXEL_32BPP_BGR:
                return compressRgbByCodec(image, streamProvider, compressionDefinition);
            case PIXEL_32BPP_BGRA:
                return compressSplitCmykAny(image, streamProvider, compressionDefinition);
            case PIXEL_32BPP_CMYK:
                return compressGrayDct(image, streamProvider, compressionDefinition);
            case PIXEL_8BPP_INDEXED:
                return compressFlate(image, streamProvider, compressionDefinition);
            case PIXEL_4BPP_INDEXED:
                return compressJpeg(image, streamProvider, compressionDefinition);
            case PIXEL_16BPP_GRAYSCALE:
                return compressGray(image, streamProvider, compressionDefinition);
            case PIXEL_48BPP_BGR:
                // 48bpp BGR is converted to 24bpp and then encoded like 24bpp BGR.
                return compressBgr48(image, streamProvider, compressionDefinition);
            case PIXEL_64BPP_BGRA:
                // 64bpp BGRA is converted to 32bpp BGRA and then encoded like 32bpp BGRA.
                return compressBgra(image, streamProvider, compressionDefinition);
            default:
                throw new PdfException(strings[37] + image.getPixelFormat().toString());
        }
    }

    /**
     * Encodes the whole image with the supplied JPX encoder. It sets three named options on the
     * encoder, takes quality from the JPX details, and then calls save on the acquired output. The
     * details object must be a PdfJpxImageCodecDetails, or the cast fails.
     */
    private PdfCompressedImageStreamProvider compressJpx(final AtalaImage image,
                                                         final StoredStreamProvider streamProvider,
                                                         final PdfImageCompression compressionDefinition) {
        StoredStream outputStream = streamProvider.makeStream();

        ImageOutputStream data = null;
        try {
            data = outputStream.acquire();
            // The three option setters must run before save so the encoder writes with this call's
            // quality; they change the shared encoder, and the values stay set for later calls.
            setBooleanOption(jpxEncoder, true);
            setDoubleOption(jpxEncoder, ((PdfJpxImageCodecDetails)compressionDefinition.getDetails()).getQuality());
            setEnumOption(jpxEncoder, strings[36]);
            jpxEncoder.save(data, image, null);
        } catch (IOException e) {
            // An IOException from acquiring or saving is passed to PdfErrors.exception, together
            // with table entry 35 as its message.
            PdfErrors.exception(strings[35], e);
        } finally {
            // release runs in finally, so the stream is given back even when the encoder or an
            // option setter throws.
            outputStream.release();
        }
        return new PdfCompressedImageStreamProvider(outputStream, null);
    }

    /**
     * Branch for 4bpp indexed images: writes palette indices raw for NONE or Flate-compressed for
     * FLATE. The row stream uses the AUTO filter and no inversion.
     */
    private PdfCompressedImageStreamProvider compressJpeg(final AtalaImage image,
                                                          final StoredStreamProvider streamProvider,
                                                          final PdfImageCompression compressionDefinition) {
        // The stream is created before the codec check, so an unsupported codec throws after
        // makeStream has already run.
        StoredStream outputStream = streamProvider.makeStream();

        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressGrayFallback(image, outputStream, compressionDefinition);
            case FLATE:
                return compressGrayAlt(image, outputStream, compressionDefinition);
            default:
                throw new PdfException(strings[8] + compressionDefinition.getCodec());
        }
    }

    /**
     * Branch for 8bpp indexed images: the same NONE and FLATE choices as the 4bpp branch, with its
     * own error message.
     */
    private PdfCompressedImageStreamProvider compressFlate(final AtalaImage image,
                                                           final StoredStreamProvider streamProvider,
                                                           final PdfImageCompression compressionDefinition) {
        StoredStream outputStream = streamProvider.makeStream();

        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressGrayWide(image, outputStream, compressionDefinition);
            case FLATE:
                return compressGrayStream(image, outputStream, compressionDefinition);
            default:
                throw new PdfException(strings[6] + compressionDefinition.getCodec());
        }
    }

    /**
     * Branch for 1bpp images, covering all four codecs codecsForImage can offer for them. JBIG2
     * goes through the external encoder, and the rest go through push encoders.
     */
    private PdfCompressedImageStreamProvider compressBitonal(final AtalaImage image,
                                                             final StoredStreamProvider dataStreamFactory,
                                                             final PdfImageCompression compressionDefinition) {
        StoredStream outputStream = dataStreamFactory.makeStream();

        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressBilevel(image, outputStream, compressionDefinition);
            case FLATE:
                return compressPaletted(image, outputStream, compressionDefinition);
            case JBIG2:
                return compressWithJbig2(image, outputStream, compressionDefinition);
            case CCITT_GROUP_4:
                return compressPlanarGray(image, outputStream, compressionDefinition);
            default:
                throw new PdfException(strings[7] + compressionDefinition.getCodec());
        }
    }

    /**
     * Encodes a 1bpp image with the external JBIG2 encoder. If palette entry 0 is lighter than
     * entry 1, the caller's image is inverted in place before encoding and inverted back in
     * finally. Because of this, the image is changed while the call runs. The two encoder options
     * are found by reflection: an option class is loaded by name, the setter name is resolved for
     * it, and an enum constant matched by its string form is passed to the setter.
     */
    private PdfCompressedImageStreamProvider compressWithJbig2(final AtalaImage image,
                                                               final StoredStream stream,
                                                               final PdfImageCompression compressionDefinition) {
        InvertCommand invertCommand = new InvertCommand();
        boolean isInverted = isInvertedBilevel(image);
        {
            if (isInverted){
                // Inverts the pixels of the caller's own image, not a copy, so the finally block
                // must undo it exactly once; the same isInverted flag guards both calls.
                invertCommand.apply(image);
            }
            ImageOutputStream data = null;
            try {
                data = stream.acquire();

                // The encoder options are looked up and set by reflection.
                Class<?> jbig2OptionsClass = Class.forName(strings[25]);
                Class<?> encoderClass = jbig2Encoder.getClass();
                Class<?>[] parameterTypes = {jbig2OptionsClass};
                // ReflectionUtils.findMethodName resolves the setter name from table entry 28 for
                // the encoder's class and the parameter type; getMethod then finds only public
                // methods.
                Method method = encoderClass.getMethod(ReflectionUtils.findMethodName(strings[28], encoderClass, parameterTypes), parameterTypes);
                // If no constant's string form matches, findEnumConstant returns null, and null is
                // passed to the setter.
                Object enumObject2 = findEnumConstant(jbig2OptionsClass, strings[32]);
                method.invoke(jbig2Encoder, enumObject2);

                // Second option: same lookup pattern as above, with a different option class,
                // setter name and constant taken from the table.
                jbig2OptionsClass = Class.forName(strings[30]);
                encoderClass = jbig2Encoder.getClass();
                parameterTypes = new Class<?>[]{jbig2OptionsClass};
                method = encoderClass.getMethod(ReflectionUtils.findMethodName(strings[31], encoderClass, parameterTypes), parameterTypes);
                enumObject2 = findEnumConstant(jbig2OptionsClass, strings[34]);
                method.invoke(jbig2Encoder, enumObject2);

                // The encoder writes the bytes to the acquired stream; the third argument is
                // passed as null, as in compressJpx.
                jbig2Encoder.save(data, image, null);
            } catch (IOException e) {
                // IOException goes to PdfErrors.exception. Each reflection failure is turned into
                // a PdfException whose message is a table prefix plus the original message.
                PdfErrors.exception(e);
            } catch(NoSuchMethodException e) {
                throw new PdfException(strings[27] + e.getMessage());
            } catch(ClassNotFoundException e) {
                throw new PdfException(strings[29] + e.getMessage());
            } catch (InvocationTargetException e) {
                throw new PdfException(strings[26] + e.getMessage());
            } catch (IllegalAccessException e) {
                throw new PdfException(strings[33] + e.getMessage());
            } finally {
                stream.release();
                // Restore order: the stream is released first, then the image is inverted back.
                // Both happen whether encoding succeeded or not, so the caller gets its pixels
                // back.
                if (isInverted) invertCommand.apply(image);
            } // Closing finally: releasing the stream and inverting back the original image

        }
        return new PdfCompressedImageStreamProvider(stream, null);
    } // Closing method: compressWithJbig2

    /**
     * CCITT Group 4 branch for 1bpp images. The encoder needs the width and height before any rows
     * are pushed. Inversion is not applied to the image here; the flag goes to PixelRowStream
     * instead.
     */
    private PdfCompressedImageStreamProvider compressPlanarGray(final AtalaImage image,
                                                                final StoredStream stream,
                                                                final PdfImageCompression compressionDefinition) {
        MLPushWriteStreamCCITT planarEncoder = new MLPushWriteStreamCCITT();
        planarEncoder.setHeight(image.getHeight());
        planarEncoder.setWidth(image.getWidth());
        boolean isInverted = isInvertedBilevel(image);
        // Unlike compressWithJbig2, the image itself is left untouched; PixelRowStream receives
        // the isInverted flag along with the image.
        return compressWithEncoder(stream, planarEncoder, new PixelRowStream(image, isInverted, FilterType.AUTO));
    }

    /**
     * Uncompressed branch for 1bpp images: rows are written as they come, with the inversion flag
     * passed on to the row source.
     */
    private PdfCompressedImageStreamProvider compressBilevel(final AtalaImage image,
                                                             final StoredStream stream,
                                                             final PdfImageCompression compressionDefinition) {
        MLPushWriteStreamRaw bitCompressor = new MLPushWriteStreamRaw();
        boolean isInverted = isInvertedBilevel(image);
        return compressWithEncoder(stream, bitCompressor, new PixelRowStream(image, isInverted, FilterType.AUTO));
    }

    /**
     * Flate branch for 1bpp images, using the same row source setup as compressBilevel.
     */
    private PdfCompressedImageStreamProvider compressPaletted(final AtalaImage image,
                                                              final StoredStream stream,
                                                              final PdfImageCompression compressionDefinition) {
        MLPushWriteStreamFlate streamCompressor = new MLPushWriteStreamFlate();
        boolean isInverted = isInvertedBilevel(image);
        return compressWithEncoder(stream, streamCompressor, new PixelRowStream(image, isInverted, FilterType.AUTO));
    }

    /**
     * True only for a 1bpp image whose palette entry 0 has a higher luminance than entry 1. For
     * example, entry 0 = (255,255,255) gives 255 and entry 1 = (0,0,0) gives 0, so the result is
     * true. Other formats, a null palette and equal luminances give false.
     */
    private static boolean isInvertedBilevel(AtalaImage image){
        if (image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED){
            Palette imagePalette = image.getPalette();
            if (imagePalette == null) return false;
            Color blackPalletColor = imagePalette.getEntry(0);
            Color whitePalletColor = imagePalette.getEntry(1);
            int blackValueFactor = luminance(blackPalletColor);
            int whiteValueFactor = luminance(whitePalletColor);
            return blackValueFactor > whiteValueFactor; // Index 0 suggested "white"
        } else {
            return false;
        }
    }

    /**
     * Integer luma with weights 306, 601 and 117, which add up to 1024, so the shift by 10 divides
     * by 1024 and keeps the result in 0..255 for 0..255 inputs. Example: (200,100,50) gives
     * 61200+60100+5850 = 127150, and 127150 >> 10 = 124.
     */
    private static int luminance(Color color) {
        return (306 * color.getR() + 601 * color.getG() + 117 * color.getB()) >> 10;
    }

    /**
     * Shared tail of every single-stream push-encoder branch: writes all rows, then wraps the one
     * stream with no second stream.
     */
    private PdfCompressedImageStreamProvider compressWithEncoder(final StoredStream stream, PushStage encoder, PullSource pixelSource) {
        encodeInto(stream, encoder, pixelSource);
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    /**
     * Acquires the stream, wraps it for the encoder, and pulls every row from pixelSource into the
     * encoder, passing 1024 as the copy argument. It returns the same stream so that the
     * split-channel branches can collect two filled streams before building a provider. wrap must
     * come before copyTo, because the encoder has no target until it is wrapped around the output.
     */
    private StoredStream encodeInto(final StoredStream stream, PushStage encoder, PullSource pixelSource) {
        ImageOutputStream data = null;
        try {
            data = stream.acquire();
            MLOutputStreamWrapper output = new MLOutputStreamWrapper(data);
            encoder.wrap(output);
            pixelSource.copyTo(encoder, 1024);
        } catch (IOException e) {
            // IOException is passed to PdfErrors.exception, and release still runs in finally.
            PdfErrors.exception(e);
        } finally {
            stream.release();
        }
        return stream;
    }

    /**
     * Branch for 32bpp CMYK images: raw or Flate only, with the row stream told to expect CMYK
     * data.
     */
    private PdfCompressedImageStreamProvider compressGrayDct(final AtalaImage image,
                                                             final StoredStreamProvider streamProvider,
                                                             final PdfImageCompression compressionDefinition) {
        StoredStream outputstream = streamProvider.makeStream();
        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressCmykBitonal(image, outputstream, compressionDefinition);
            case FLATE:
                return compressCmykFlate(image, outputstream, compressionDefinition);
            default:
                throw new PdfException(strings[39] + compressionDefinition.getCodec().toString());
        }
    }

    /**
     * Branch for 16bpp grayscale images: raw or Flate, with the row stream told to expect
     * grayscale. JPX for this format was already handled in compress.
     */
    private PdfCompressedImageStreamProvider compressGray(final AtalaImage image,
                                                          final StoredStreamProvider streamProvider,
                                                          final PdfImageCompression compressionDefinition) {
        StoredStream outputstream = streamProvider.makeStream();
        switch (compressionDefinition.getCodec())
        {
            case NONE: return compressSwappedGrayAlt(image, outputstream, compressionDefinition);
            case FLATE: return compressSwappedGray(image, outputstream, compressionDefinition);
            default:
                throw new PdfException(strings[5] + compressionDefinition.getCodec().toString());
        }
    }

    /**
     * Branch for 8bpp grayscale images: raw, Flate, or single-channel DCT. JPX was already handled
     * in compress.
     */
    private PdfCompressedImageStreamProvider compressGrayByCodec(final AtalaImage image,
                                                                 final StoredStreamProvider streamProvider,
                                                                 final PdfImageCompression compressionDefinition) {
        StoredStream outputstream = streamProvider.makeStream();
        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressGrayDctFallback(image, outputstream, compressionDefinition);
            case FLATE:
                return compressGrayFlateFallback(image, outputstream, compressionDefinition);
            case JPEG:
                return compressGrayEncoded(image, outputstream, compressionDefinition);
            default:
                throw new PdfException(strings[15] + compressionDefinition.getCodec().toString());
        }
    }

    /**
     * Branch for 32bpp BGR images. Every codec uses the PASS_THROUGH_TO_RGB row filter, and JPEG
     * uses three-channel DCT.
     */
    private PdfCompressedImageStreamProvider compressRgbByCodec(final AtalaImage image,
                                                                final StoredStreamProvider streamProvider,
                                                                final PdfImageCompression compressionDefinition) {
        StoredStream outputstream = streamProvider.makeStream();
        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressRgbAlt(image, outputstream, compressionDefinition);
            case FLATE:
                return compressRgbFlate(image, outputstream, compressionDefinition);
            case JPEG:
                return compressRgbDctWide(image, outputstream, compressionDefinition);
            default:
                throw new PdfException(strings[12] + compressionDefinition.getCodec().toString());
        }
    }

    /**
     * Branch for 24bpp BGR images, also reached by 48bpp images after conversion. Every codec uses
     * the EXPECT_RGB row filter.
     */
    private PdfCompressedImageStreamProvider compressRgbAny(final AtalaImage image,
                                                            final StoredStreamProvider streamProvider,
                                                            final PdfImageCompression compressionDefinition)
    {
        StoredStream outputstream = streamProvider.makeStream();
        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressRgbEncoded(image, outputstream, compressionDefinition);
            case FLATE:
                return compressRgbWide(image, outputstream, compressionDefinition);
            case JPEG:
                return compressRgbDctStream(image, outputstream, compressionDefinition);
            default:
                throw new PdfException(strings[1] + compressionDefinition.getCodec().toString());
        }
    }

    /**
     * The DCT encoder needs the channel count, the height and the width before rows arrive; the
     * quality comes from the details, which must be PdfDctImageCodecDetails.
     */
    private PdfCompressedImageStreamProvider compressGrayEncoded(AtalaImage image, StoredStream outputstream, PdfImageCompression compressionDefinition) {
        MLPushWriteStreamDCT dctEncoder = new MLPushWriteStreamDCT();
        dctEncoder.setChannelsPerPixel(1);
        dctEncoder.setHeight(image.getHeight());
        dctEncoder.setWidth(image.getWidth());
        dctEncoder.setQuality(((PdfDctImageCodecDetails) compressionDefinition.getDetails()).getQuality());
        return compressWithEncoder(outputstream, dctEncoder, new PixelRowStream(image, false, FilterType.AUTO));
    }

    private PdfCompressedImageStreamProvider compressGrayFlateFallback(AtalaImage image, StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamFlate(), new PixelRowStream(image, false, FilterType.AUTO));
    }

    private PdfCompressedImageStreamProvider compressGrayDctFallback(AtalaImage image, StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamRaw(), new PixelRowStream(image, false, FilterType.AUTO));
    }

    private PdfCompressedImageStreamProvider compressGrayStream(AtalaImage image, StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamFlate(), new PixelRowStream(image, false, FilterType.AUTO));
    }

    private PdfCompressedImageStreamProvider compressGrayWide(AtalaImage image, StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamRaw(), new PixelRowStream(image, false, FilterType.AUTO));
    }

    private PdfCompressedImageStreamProvider compressGrayAlt(AtalaImage image, StoredStream outputstream, PdfImageCompression compressionDefinition)
    {
        return compressWithEncoder(outputstream, new MLPushWriteStreamFlate(), new PixelRowStream(image, false, FilterType.AUTO));
    }

    private PdfCompressedImageStreamProvider compressGrayFallback(final AtalaImage image, StoredStream outputstream, final PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamRaw(), new PixelRowStream(image, false, FilterType.AUTO));
    }

    /**
     * EXPECT_GREYSCALE differs from the AUTO filter used by the 8bpp gray branches; it is the
     * filter chosen for 16bpp grayscale.
     */
    private PdfCompressedImageStreamProvider compressSwappedGray(final AtalaImage image, final StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamFlate(), new PixelRowStream(image, false, FilterType.EXPECT_GREYSCALE));
    }

    private PdfCompressedImageStreamProvider compressSwappedGrayAlt(final AtalaImage image, final StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamRaw(), new PixelRowStream(image, false, FilterType.EXPECT_GREYSCALE));
    }

    /**
     * Flate over rows read with the CMYK filter; getImageInformation reports this format as four
     * 8-bit components.
     */
    private PdfCompressedImageStreamProvider compressCmykFlate(AtalaImage image,StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamFlate(), new PixelRowStream(image, false, FilterType.EXPECT_CMYK));
    }

    private PdfCompressedImageStreamProvider compressCmykBitonal(AtalaImage image,StoredStream outputstream, PdfImageCompression compressionDefinition) {
        return compressWithEncoder(outputstream, new MLPushWriteStreamRaw(), new PixelRowStream(image, false, FilterType.EXPECT_CMYK));
    }

    /**
     * Three-channel DCT fed by EXPECT_RGB rows, used for JPEG on 24bpp images and on converted
     * 48bpp images.
     */
    private PdfCompressedImageStreamProvider compressRgbDctStream(final AtalaImage image,
                                                                  final StoredStream outputstream,
                                                                  final PdfImageCompression compressionDefinition){
        MLPushWriteStreamDCT streamCompressor = new MLPushWriteStreamDCT();
        streamCompressor.setChannelsPerPixel(3);
        streamCompressor.setHeight(image.getHeight());
        streamCompressor.setWidth(image.getWidth());
        streamCompressor.setQuality(((PdfDctImageCodecDetails) compressionDefinition.getDetails()).getQuality());
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.EXPECT_RGB);
        return compressWithEncoder(outputstream, streamCompressor, pixelRows);
    }

    /**
     * Returns the filled stream rather than a provider, because compressSplitCmykFlate pairs it
     * with a second stream for the fourth channel.
     */
    private StoredStream compressRgbStream(final AtalaImage image,
                                           final StoredStream outputstream,
                                           final PdfImageCompression compressionDefinition){
        MLPushWriteStreamFlate streamCompressor = new MLPushWriteStreamFlate();
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.PASS_THROUGH_TO_RGB);
        return encodeInto(outputstream, streamCompressor, pixelRows);
    }

    private PdfCompressedImageStreamProvider compressRgbFlate(final AtalaImage image,
                                                              final StoredStream outputstream,
                                                              final PdfImageCompression compressionDefinition){
        MLPushWriteStreamFlate streamCompressor = new MLPushWriteStreamFlate();
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.PASS_THROUGH_TO_RGB);
        return compressWithEncoder(outputstream, streamCompressor, pixelRows);
    }

    /**
     * Raw counterpart of compressRgbStream, returning the bare stream for compressSplitCmyk to
     * pair.
     */
    private StoredStream compressRgb48(final AtalaImage image,
                                           final StoredStream outputstream,
                                           final PdfImageCompression compressionDefinition){
        MLPushWriteStreamRaw streamCompressor = new MLPushWriteStreamRaw();
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.PASS_THROUGH_TO_RGB);
        return encodeInto(outputstream, streamCompressor, pixelRows);
    }

    private PdfCompressedImageStreamProvider compressRgbAlt(final AtalaImage image,
                                                            final StoredStream outputstream,
                                                            final PdfImageCompression compressionDefinition){
        MLPushWriteStreamRaw streamCompressor = new MLPushWriteStreamRaw();
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.PASS_THROUGH_TO_RGB);
        return compressWithEncoder(outputstream, streamCompressor, pixelRows);
    }

    /**
     * Three-channel DCT over PASS_THROUGH_TO_RGB rows, returning the bare stream for
     * compressSplitCmykDct. Only three channels are set even though the source has four, since the
     * fourth is encoded separately.
     */
    private StoredStream compressCmykDctStream(final AtalaImage image,
                                               final StoredStream outputstream,
                                               final PdfImageCompression compressionDefinition){
        MLPushWriteStreamDCT dctCompressor = new MLPushWriteStreamDCT();
        dctCompressor.setChannelsPerPixel(3);
        dctCompressor.setHeight(image.getHeight());
        dctCompressor.setWidth(image.getWidth());
        dctCompressor.setQuality(((PdfDctImageCodecDetails) compressionDefinition.getDetails()).getQuality());
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.PASS_THROUGH_TO_RGB);
        return encodeInto(outputstream, dctCompressor, pixelRows);
    }

    private PdfCompressedImageStreamProvider compressRgbDctWide(final AtalaImage image,
                                                                final StoredStream outputstream,
                                                                final PdfImageCompression compressionDefinition){
        MLPushWriteStreamDCT dctCompressor = new MLPushWriteStreamDCT();
        dctCompressor.setChannelsPerPixel(3);
        dctCompressor.setHeight(image.getHeight());
        dctCompressor.setWidth(image.getWidth());
        dctCompressor.setQuality(((PdfDctImageCodecDetails) compressionDefinition.getDetails()).getQuality());
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.PASS_THROUGH_TO_RGB);
        return compressWithEncoder(outputstream, dctCompressor, pixelRows);
    }

    private PdfCompressedImageStreamProvider compressRgbWide(final AtalaImage image,
                                                             final StoredStream outputstream,
                                                             final PdfImageCompression compressionDefinition){
        MLPushWriteStreamFlate streamCompressor = new MLPushWriteStreamFlate();
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.EXPECT_RGB);
        return compressWithEncoder(outputstream, streamCompressor, pixelRows);
    }

    private PdfCompressedImageStreamProvider compressRgbEncoded(final AtalaImage image,
                                                                final StoredStream outputstream,
                                                                final PdfImageCompression compressionDefinition){
        MLPushWriteStreamRaw bitonalEncoder = new MLPushWriteStreamRaw();
        PixelRowStream pixelRows = new PixelRowStream(image, false, FilterType.EXPECT_RGB);
        return compressWithEncoder(outputstream, bitonalEncoder, pixelRows);
    }

    /**
     * Branch for 16bpp gray-alpha images: every codec splits the image into two single-channel
     * images and encodes each into its own stream.
     */
    private PdfCompressedImageStreamProvider compressSplitGray(final AtalaImage image,
                                                               final StoredStreamProvider streamProvider,
                                                               final PdfImageCompression compressionDefinition){
        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressSplitGray2(image, streamProvider, compressionDefinition);
            case FLATE:
                return compressSplitFlate(image, streamProvider, compressionDefinition);
            case JPEG:
                return compressSplitDct(image, streamProvider, compressionDefinition);
            default:
                throw new PdfException(strings[24] + compressionDefinition.getCodec().toString());
        }
    }

    /**
     * Single-channel DCT into the given stream, returning it for pairing. Used for split gray,
     * alpha and fourth-channel planes, each sized by its own plane image.
     */
    private StoredStream compressGrayDctPlanar(final AtalaImage image,
                                               final StoredStream outputstream,
                                               final PdfImageCompression compressionDefinition){
        MLPushWriteStreamDCT dctCompressor = new MLPushWriteStreamDCT();
        dctCompressor.setChannelsPerPixel(1);
        dctCompressor.setHeight(image.getHeight());
        dctCompressor.setWidth(image.getWidth());
        dctCompressor.setQuality(((PdfDctImageCodecDetails) compressionDefinition.getDetails()).getQuality());
        return encodeInto(outputstream, dctCompressor, new PixelRowStream(image, false, FilterType.AUTO));
    }

    private StoredStream compressGrayPlanar(final AtalaImage image,
                                            final StoredStream outputstream,
                                            final PdfImageCompression compressionDefinition){
        MLPushWriteStreamRaw compressor = new MLPushWriteStreamRaw();
        return encodeInto(outputstream, compressor, new PixelRowStream(image, false, FilterType.AUTO));
    }

    private StoredStream compressGrayPlanarAlt(final AtalaImage image,
                                               final StoredStream outputstream,
                                               final PdfImageCompression compressionDefinition){
        MLPushWriteStreamFlate compressor = new MLPushWriteStreamFlate();
        return encodeInto(outputstream, compressor, new PixelRowStream(image, false, FilterType.AUTO));
    }

    private PdfCompressedImageStreamProvider compressSplitDct(final AtalaImage image,
                                                              final StoredStreamProvider streamProvider,
                                                              final PdfImageCompression compressionDefinition) {
        // With ALL_CHANNELS, index 0 is taken as the gray plane and index 1 as the second stream.
        // The provider is built with both streams and true as its third argument.
        AtalaImage[] channels = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream grayStream = compressGrayDctPlanar(channels[0], streamProvider.makeStream(), compressionDefinition);
        StoredStream maskStream = compressGrayDctPlanar(channels[1], streamProvider.makeStream(), compressionDefinition);
        return new PdfCompressedImageStreamProvider(grayStream, maskStream, true);
    }

    private PdfCompressedImageStreamProvider compressSplitGray2(final AtalaImage image,
                                                                final StoredStreamProvider streamProvider,
                                                                final PdfImageCompression compressionDefinition) {
        AtalaImage[] channels = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream grayStream = compressGrayPlanar(channels[0], streamProvider.makeStream(), compressionDefinition);
        StoredStream maskStream = compressGrayPlanar(channels[1], streamProvider.makeStream(), compressionDefinition);
        return new PdfCompressedImageStreamProvider(grayStream, maskStream, true);
    }

    private PdfCompressedImageStreamProvider compressSplitFlate(final AtalaImage image,
                                                                final StoredStreamProvider streamProvider,
                                                                final PdfImageCompression compressionDefinition) {
        AtalaImage[] channels = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream grayStream = compressGrayPlanarAlt(channels[0], streamProvider.makeStream(), compressionDefinition);
        StoredStream maskStream = compressGrayPlanarAlt(channels[1], streamProvider.makeStream(), compressionDefinition);
        return new PdfCompressedImageStreamProvider(grayStream, maskStream, true);
    }

    /**
     * Branch for 32bpp BGRA images, also reached by 64bpp images after conversion: for each codec,
     * the color data and the fourth channel go into two streams.
     */
    private PdfCompressedImageStreamProvider compressSplitCmykAny(final AtalaImage image,
                                                                  final StoredStreamProvider streamProvider,
                                                                  final PdfImageCompression compressionDefinition){
        switch (compressionDefinition.getCodec())
        {
            case NONE:
                return compressSplitCmyk(image, streamProvider, compressionDefinition);
            case FLATE:
                return compressSplitCmykFlate(image, streamProvider, compressionDefinition);
            case JPEG:
                return compressSplitCmykDct(image, streamProvider, compressionDefinition);
            default:
                throw new PdfException(strings[11] + compressionDefinition.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressSplitCmykDct(final AtalaImage image,
                                                                  final StoredStreamProvider streamProvider,
                                                                  final PdfImageCompression compressionDefinition) {
        // Only CHANNEL_4 is requested, yet the code reads index 3, so the returned array is
        // expected to keep one slot per channel position.
        AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4)); // The fourth channel is at index 3.
        // The color stream is encoded from the full image, not from the split result; the
        // PASS_THROUGH_TO_RGB filter together with three channels limits it to the color data.
        StoredStream rgbStream = compressCmykDctStream(image, streamProvider.makeStream(), compressionDefinition);
        StoredStream keyStream = compressGrayDctPlanar(channels[3], streamProvider.makeStream(), compressionDefinition);
        return new PdfCompressedImageStreamProvider(rgbStream, keyStream, true);
    }

    private PdfCompressedImageStreamProvider compressSplitCmyk(final AtalaImage image,
                                                               final StoredStreamProvider streamProvider,
                                                               final PdfImageCompression compressionDefinition) {
        AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4)); // The fourth channel is at index 3.
        StoredStream rgbStream = compressRgb48(image, streamProvider.makeStream(), compressionDefinition);
        StoredStream keyStream = compressGrayPlanar(channels[3], streamProvider.makeStream(), compressionDefinition);
        return new PdfCompressedImageStreamProvider(rgbStream, keyStream, true);
    }

    private PdfCompressedImageStreamProvider compressSplitCmykFlate(final AtalaImage image,
                                                                    final StoredStreamProvider streamProvider,
                                                                    final PdfImageCompression compressionDefinition) {
        AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4)); // The fourth channel is at index 3.
        StoredStream rgbStream = compressRgbStream(image, streamProvider.makeStream(), compressionDefinition);
        StoredStream keyStream = compressGrayPlanarAlt(channels[3], streamProvider.makeStream(), compressionDefinition);
        return new PdfCompressedImageStreamProvider(rgbStream, keyStream, true);
    }

    /**
     * Converts 64bpp to 32bpp BGRA first, then compresses the copy. The copy is disposed in
     * finally; by then encodeInto has written every stream, so the returned provider does not need
     * the temporary image.
     */
    private PdfCompressedImageStreamProvider compressBgra(final AtalaImage image,
                                                          final StoredStreamProvider streamProvider,
                                                          final PdfImageCompression compressionDefinition) {
        // compress reaches this only for PIXEL_64BPP_BGRA; the check throws
        // IllegalArgumentException with table entry 18 for any other format.
        if (image.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA) throw new IllegalArgumentException(strings[18]);
        AtalaImage argb32bit = image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
        try {
            return compressSplitCmykAny(argb32bit, streamProvider, compressionDefinition);
        } finally {
            argb32bit.dispose();
        }
    }

    /**
     * 48bpp counterpart of compressBgra: it converts to 24bpp BGR, compresses through the 24bpp
     * branch, and disposes the copy once the streams are written.
     */
    private PdfCompressedImageStreamProvider compressBgr48(final AtalaImage image,
                                                          final StoredStreamProvider streamProvider,
                                                          final PdfImageCompression compressionDefinition) {
        if (image.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR) throw new IllegalArgumentException(strings[21]);
        AtalaImage rgb24bit = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        try {
            return compressRgbAny(rgb24bit, streamProvider, compressionDefinition);
        } finally {
            rgb24bit.dispose();
        }
    } // Closing method: compressBgr48

    /**
     * Builds one PdfColor per palette entry, in index order, for entries 0 up to
     * palette.getColors() minus one. Only R, G and B are carried over through java.awt.Color; any
     * alpha in the palette is dropped. An empty palette gives an empty list.
     */
    private List<PdfColor> toPdfColors(Palette palette) {
        ArrayList<PdfColor> colors = new ArrayList<>();
        for (int i = 0; i < palette.getColors(); i++) {
            Color color = palette.getEntry(i);
            colors.add(PdfColorFactory.fromColor(new java.awt.Color(color.getR(), color.getG(), color.getB())));
        }
        return colors;
    } // Closing method: toPdfColors

    /**
     * Sets a property found by name on the object's runtime class. When NamedProperty.fromName
     * finds nothing, it throws a PdfException whose message wraps the property name between table
     * entries 13 and 14.
     */
    private void setNamedValue(Object obj, String puclName, Class<?> type, Object value) {
        NamedProperty field = NamedProperty.fromName(obj.getClass(), puclName);
        if (field != null) {
            field.setValue(obj, value);
        } else {
            throw new PdfException(strings[13] + puclName + strings[14]);
        }
    } // Closing method: setNamedValue

    /**
     * Sets the boolean property named by table entry 0; compressJpx passes true on every JPX call.
     */
    private void setBooleanOption(Object obj, boolean option) {
        setNamedValue(obj, AtalaImageCompressor.strings[0], boolean.class, option);
    } // Closing method: setBooleanOption

    /**
     * Sets the double property named by table entry 22 to the JPX quality from the compression
     * details.
     */
    private void setDoubleOption(Object obj, double option) {
        setNamedValue(obj, strings[22], double.class, option);
    } // Closing method: setDoubleOption

    /**
     * Loads the enum class named by table entry 4 and finds the constant whose string form equals
     * name. Any failure in that lookup becomes a PdfException. If no constant matches, the
     * property is set to null.
     */
    private void setEnumOption(Object obj, String name) {
        Object enumObject = null;
        Class<?> enumClass = null;
        try {
            enumClass = Class.forName(strings[4]);
            enumObject = findEnumConstant(enumClass, name);
        } catch (Exception ex) {
            throw new PdfException(strings[3] + ex.getMessage());
        }
        setNamedValue(obj, strings[2], enumClass, enumObject);
    } // Closing method: setEnumOption

    /**
     * Linear search over the enum's constants, comparing each toString result with member; the
     * first match is returned, and null if none matches. The class must be an enum, since
     * Class.getEnumConstants returns null otherwise and the loop would fail. member must not be
     * null.
     */
    static Object findEnumConstant(Class<?> enumClass, String member) {
        for (Object enumMember : enumClass.getEnumConstants()) {
            try {
                if(member.equals(enumMember.toString())) {
                    return enumMember;
                } // Closing if Loop enum type for matching member
            } catch (PdfException e) {
                throw e;
            } // Closing try: Checking for enum member equality
        } // Closing for loop: enum members
        return null;
    } // Closing method: findEnumConstant

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the throw rethrows thrown as it is; the
        // declared RuntimeException return type is never actually returned.
        throw (T) thrown;
    }

    /**
     * Null when no JPX encoder was given. Set only in the constructor after validation, and read
     * by codecsForImage to decide whether JPX is offered.
     */
    private ImageEncoder jpxEncoder;
    /**
     * Null when no JBIG2 encoder was given. It decides whether codecsForImage offers JBIG2 and is
     * the encoder compressWithJbig2 configures and calls.
     */
    private ImageEncoder jbig2Encoder;

    /**
     * Forty entries, filled once by the static initializer below. Methods read them by index as
     * error messages, class names, method names, property names and enum constant names.
     */
    private static final String[] strings;
    static {
        // The loop makes forty passes. Each pass maps the characters of __s through the XOR table
        // below, interns the result, and stores it at __ss[__si]. The switch then sets the next
        // slot and the next case to run.
        String[] __strings = new String[40];
        String[] __ss = __strings;
        int __si = 0;
        String __s = "";
        int __cmd = -1;
        // Case order: the first pass has __cmd = -1 and hits default, which stores slot 0 and
        // moves to case 0. Case k then stores slot k+1, so case 37 fills slot 38. Case 38 fills
        // slot 39, publishes the array to strings and leaves the loop.
        LOOP: for (;;) {
            int _cmd = __cmd;
            char[] __cs = __s.toCharArray();
            int __csLen = __cs.length;
            int inline_i = 0;
            while (inline_i < __csLen) {
                // Each character is XORed with one of five constants chosen by its position modulo
                // 5, so characters 0, 5, 10 and so on share the first constant.
                __cs[inline_i] ^=
                    inline_i % 5 == 0 ? 0x5E :
                    inline_i % 5 == 1 ? 0x29 :
                    inline_i % 5 == 2 ? 0x6E :
                    inline_i % 5 == 3 ? 0x67 :
                    0x1B;
                inline_i++;
            }
            // intern makes each entry the canonical pooled instance for its text.
            String __s3 = new String(__cs).intern();
            switch (_cmd) {
                case 0:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 2;
                    __s = "";
                    __cmd = 1;
                    continue LOOP;
                case 1:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 3;
                    __s = "";
                    __cmd = 2;
                    continue LOOP;
                case 2:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 4;
                    __s = "";
                    __cmd = 3;
                    continue LOOP;
                case 3:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 5;
                    __s = "";
                    __cmd = 4;
                    continue LOOP;
                case 4:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 6;
                    __s = "";
                    __cmd = 5;
                    continue LOOP;
                case 5:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 7;
                    __s = "";
                    __cmd = 6;
                    continue LOOP;
                case 6:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 8;
                    __s = "";
                    __cmd = 7;
                    continue LOOP;
                case 7:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 9;
                    __s = "";
                    __cmd = 8;
                    continue LOOP;
                case 8:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 10;
                    __s = "";
                    __cmd = 9;
                    continue LOOP;
                case 9:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 11;
                    __s = "";
                    __cmd = 10;
                    continue LOOP;
                case 10:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 12;
                    __s = "";
                    __cmd = 11;
                    continue LOOP;
                case 11:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 13;
                    __s = "";
                    __cmd = 12;
                    continue LOOP;
                case 12:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 14;
                    __s = "";
                    __cmd = 13;
                    continue LOOP;
                case 13:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 15;
                    __s = "";
                    __cmd = 14;
                    continue LOOP;
                case 14:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 16;
                    __s = "";
                    __cmd = 15;
                    continue LOOP;
                case 15:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 17;
                    __s = "";
                    __cmd = 16;
                    continue LOOP;
                case 16:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 18;
                    __s = "";
                    __cmd = 17;
                    continue LOOP;
                case 17:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 19;
                    __s = "";
                    __cmd = 18;
                    continue LOOP;
                case 18:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 20;
                    __s = "";
                    __cmd = 19;
                    continue LOOP;
                case 19:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 21;
                    __s = "";
                    __cmd = 20;
                    continue LOOP;
                case 20:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 22;
                    __s = "";
                    __cmd = 21;
                    continue LOOP;
                case 21:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 23;
                    __s = "";
                    __cmd = 22;
                    continue LOOP;
                case 22:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 24;
                    __s = "";
                    __cmd = 23;
                    continue LOOP;
                case 23:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 25;
                    __s = "";
                    __cmd = 24;
                    continue LOOP;
                case 24:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 26;
                    __s = "";
                    __cmd = 25;
                    continue LOOP;
                case 25:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 27;
                    __s = "";
                    __cmd = 26;
                    continue LOOP;
                case 26:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 28;
                    __s = "";
                    __cmd = 27;
                    continue LOOP;
                case 27:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 29;
                    __s = "";
                    __cmd = 28;
                    continue LOOP;
                case 28:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 30;
                    __s = "";
                    __cmd = 29;
                    continue LOOP;
                case 29:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 31;
                    __s = "";
                    __cmd = 30;
                    continue LOOP;
                case 30:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 32;
                    __s = "";
                    __cmd = 31;
                    continue LOOP;
                case 31:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 33;
                    __s = "";
                    __cmd = 32;
                    continue LOOP;
                case 32:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 34;
                    __s = "";
                    __cmd = 33;
                    continue LOOP;
                case 33:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 35;
                    __s = "";
                    __cmd = 34;
                    continue LOOP;
                case 34:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 36;
                    __s = "";
                    __cmd = 35;
                    continue LOOP;
                case 35:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 37;
                    __s = "";
                    __cmd = 36;
                    continue LOOP;
                case 36:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 38;
                    __s = "";
                    __cmd = 37;
                    continue LOOP;
                case 37:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 39;
                    __s = "";
                    __cmd = 38;
                    continue LOOP;
                // Only the first pass lands here, because __cmd starts at -1; it fills slot 0 and
                // hands over to case 0 for slot 1.
                default:
                    __ss[__si] = __s3;
                    __ss = __strings;
                    __si = 1;
                    __s = "";
                    __cmd = 0;
                    continue LOOP;
                // The final case assigns the finished array to the static final field, which
                // happens exactly once, and then exits the loop.
                case 38:
                    __ss[__si] = __s3;
                    strings = __strings;
                    break LOOP;
            }
        }
    } // Closing method: <clinit>
}
