/*
 * Turns a raster image into a PDF image XObject stream. The source is either an in-memory
 * AtalaImage or a byte range of an ImageInputStream that is already encoded. Constructors take
 * width, height, bits per component and color space from the pixel format or from the caller,
 * reject compressions not allowed for that format, and build an indexed color table or ICC profile
 * object when one is needed. At write time toStream checks the color space against the document
 * writer and applyFilter adds the decode filter for the chosen compression. writeStream then
 * copies the raw stream or encodes the held image through this instance's codec factory, and
 * writeCustomProperty writes the palette or profile in place of the plain color space.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.pdfdoc.midlevel.Restricted;
import com.ixleza.pdfdoc.midlevel.PdfPropertyValue;
import com.ixleza.pdfdoc.midlevel.CodecFactory;
import com.ixleza.pdfdoc.midlevel.ObjectSubtype;
import com.ixleza.pdfdoc.midlevel.PdfInteger;
import com.ixleza.pdfdoc.midlevel.PdfNames;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.MemberFlags;
import com.ixleza.pdfdoc.midlevel.FieldDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Holds the pixel source, which is the image field for the AtalaImage constructors and the base
 * stream for the ImageInputStream constructors, along with the image dictionary values exposed by
 * the annotated getters below.
 */
@AtalaInternal
public class PdfImage extends PdfStream implements PdfImageWriter {        
    /**
     * Filled once by the static initializer; entries are looked up by fixed index for exception
     * messages and property names, so indices 0 to 20 must stay in step with the encoded array.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded in order, so STRINGS[i] always corresponds to encoded[i] and the
        // table length equals the encoded length.
        String[] strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        STRINGS = strings;
    }

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String encoded) {
        // toCharArray returns a new array, so the in-place XOR below leaves the input string
        // unchanged.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on position modulo 5, so characters 0, 5 and 10 use the same
            // key; applying the same XOR twice restores the original character.
            switch (i % 5) {
            case 0:
                key = 18;
                break;
            case 1:
                key = 70;
                break;
            case 2:
                key = 127;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 111;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance for the decoded text, so equal results share one
        // String object.
        return new String(chars).intern();
    }

    private int width, height;
    private ColorSpaceType colorSpace;
    private int bitsPerComponent;
    private RenderingIntent intent = RenderingIntent.NONE;
    private boolean imageMask = false;
    private PdfStream mask = null;
    private boolean interpolate = false;
    private MlArray alternates = null;
    private PdfImage sMask = null;
    private int sMaskInData = 0;
    private int structParent = 0;
    private String id = null;
    private DelayableObject opi = null;
    private PdfStream metadata = null;
    private DelayableObject oc = null;
    /**
     * Created for indexed images and for CCITT images whose palette must be swapped; when non-null
     * it is written in place of the plain color space.
     */
    private PdfIndexedColorSpace colorTable = null;
    /**
     * The in-memory source; null for the stream-backed constructors and after releaseImage.
     */
    private AtalaImage image = null;
    /**
     * The requested compression, which validateCompression may replace with a fallback.
     */
    private ImageCompression compression = ImageCompression.NONE;
    private int jpegQuality = 80;
    /**
     * When false, validateCompression downgrades JPX to DCT and getBestCompression picks Flate for
     * 24bpp BGR.
     */
    private static boolean jpxDecodeAvailable = false;
    /**
     * When false, validateCompression downgrades JBIG2 to CCITT Group 4 and getBestCompression
     * picks CCITT Group 4 for 1bpp images.
     */
    private static boolean jbig2Available = false;
    /**
     * Set only for non-indexed, non-gray images that carry a color profile.
     */
    private PdfIccProfile iccProfile = null;
    private double jpeg2000CompressionFactor = 0;
    private boolean useLossyJb2Compression = false;
    /**
     * Bound to this image and handed to writeStreamContents through getCodecFactory when the held
     * image is encoded.
     */
    private ImageCodecFactoryImpl codecFactory = new ImageCodecFactoryImpl(this);
    
    /**
     * Allowed compressions per pixel format, chosen by compressionsFor; contains only tests
     * membership, so the order inside each array has no effect.
     */
    private static ImageCompression[] bitonalCompressions = new ImageCompression[] {
        ImageCompression.CCITT_GROUP_4,
        ImageCompression.RUN_LENGTH,
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.JBIG2
    };
    
    private static ImageCompression[] defaultCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.RUN_LENGTH,
        ImageCompression.DCT,
        ImageCompression.JPX
    };

    private static ImageCompression[] continuousToneCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.DCT,
        ImageCompression.JPX
    };

    private static ImageCompression[] losslessJpxCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.JPX
    };

    private static ImageCompression[] colorCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.DCT,
        ImageCompression.RUN_LENGTH,
        ImageCompression.JPX
    };

    private static ImageCompression[] grayCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.RUN_LENGTH
    };

    private static ImageCompression[] indexedCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.RUN_LENGTH
    };

    private static ImageCompression[] jpxCompressions = new ImageCompression[] {
        ImageCompression.JPX
    };

    /**
     * Splits a BGRA image into a 24bpp BGR image compressed as requested and a Flate-compressed
     * soft mask built from the fourth channel. Any other pixel format throws
     * IllegalArgumentException before any conversion work is done.
     */
    public static PdfImage From32bppBgra(AtalaImage image, ImageCompression imageCompression) {
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(STRINGS[17]);

        AtalaImage main = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        // The fourth channel is read from index 3 of the array returned for the CHANNEL_4 request.
        AtalaImage alpha = channels[3];

        PdfImage pdfImage = new PdfImage(main, imageCompression);
        PdfImage pdfSMask = new PdfImage(alpha, ImageCompression.FLATE);

        // The alpha image becomes the soft mask, so getSMask returns it when the main image's
        // dictionary is written.
        pdfImage.setSMask(pdfSMask);

        return pdfImage;
    }

    /**
     * NONE passes isSupported for every format, but bitsFor and colorSpaceFor still throw for
     * pixel formats they do not list.
     */
    public PdfImage(AtalaImage image) {
        this(image, ImageCompression.NONE);
    }

    public PdfImage(AtalaImage image, ImageCompression compression) {
        if (image == null)
            throw new IllegalArgumentException(STRINGS[2]);

        // The null check must come first because isSupported reads the pixel format.
        if (!isSupported(image, compression))
            throw new IllegalArgumentException(STRINGS[1]);

        width = image.getWidth();
        height = image.getHeight();
        // This is bits per component, not per pixel: a 24bpp BGR image gives 8 and a 32bpp CMYK
        // image also gives 8.
        bitsPerComponent = bitsFor(image.getPixelFormat());
        colorSpace = colorSpaceFor(image.getPixelFormat());
        if (colorSpace == ColorSpaceType.INDEXED) {
            // An indexed image sent to JBIG2 is described as one-component gray and gets no color
            // table.
            if (compression == ImageCompression.JBIG2)
                colorSpace = ColorSpaceType.DEVICE_GRAY;
            else {
                createColorTable(image);
            }
        } else if (image.getColorProfile() != null && !PixelFormatUtilities.isGray(image.getPixelFormat())) {
            // Component count is color depth divided by 8: 24 gives 3 for RGB, and 32 gives 4 for
            // CMYK.
            iccProfile = new PdfIccProfile(this, image.getColorProfile(), colorSpace, image.getColorDepth() / 8);
        }
        this.image = image;
        this.compression = compression;
        // Runs after the assignment so the fallback applies to the value that was just stored.
        validateCompression();
    }

    /**
     * Wraps data that is already encoded. The length is narrowed to int for the base stream, and
     * indexed data is refused because this overload has no palette; the Palette overload handles
     * it.
     */
    public PdfImage(ImageInputStream data, long offset, long length, int width, int height, int bitsPerComponent, ColorSpaceType colorSpace, ImageCompression imageCompression) {
        super(data, offset, (int)length);
        if (colorSpace == ColorSpaceType.INDEXED)
            throw new PdfException(STRINGS[15]);
        if (!isSupported(colorSpace, bitsPerComponent, imageCompression))
            throw new PdfException(STRINGS[16]);

        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        this.compression = imageCompression;
        validateCompression();
    }

    public PdfImage(ImageInputStream data, long offset, long length, int width, int height, int bitsPerComponent, Palette palette, ImageCompression imageCompression) {
        super(data, offset, (int)length);
        // Set before the check so isSupported tests the indexed depths 1, 4 and 8.
        colorSpace = ColorSpaceType.INDEXED;
        if (!isSupported(colorSpace, bitsPerComponent, imageCompression))
            throw new PdfException(STRINGS[0]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.compression = imageCompression;
        validateCompression();
        // The color table is built only after the bit depth and compression have been accepted.
        createColorTable(palette);
    }

    public AtalaImage getImage() {
        return image;
    }

    public ImageCompression getCompression() {
        return compression;
    }

    /**
     * Hands the image to the caller and clears the field, so the caller then owns disposal; a
     * second call returns null.
     */
    public AtalaImage releaseImage() {
        if (image == null)
            return null;
        AtalaImage result = image;
        image = null;
        return result;
    }

    /**
     * Fallbacks when a codec is not available: JBIG2 becomes CCITT Group 4 and JPX becomes DCT;
     * every other value is left as it is.
     */
    private void validateCompression() {
        if (compression == ImageCompression.JBIG2 && !jbig2Available)
            compression = ImageCompression.CCITT_GROUP_4;
        else if (compression == ImageCompression.JPX && !jpxDecodeAvailable)
            compression = ImageCompression.DCT;
    }

    private static int bitsFor(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            return 1;
        case PIXEL_4BPP_INDEXED:
            return 4;
        case PIXEL_8BPP_INDEXED:
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_CMYK:
            return 8;
        case PIXEL_16BPP_GRAYSCALE:
            return 16;
        default:
            throw new IllegalArgumentException(STRINGS[13]);
        }
    }

    private static ColorSpaceType colorSpaceFor(PixelFormat pf) {
        // here we are not interested in any actual data type or endian information,
        // just colors and bits
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            // The three indexed formats share one color space; their depth differs only through
            // bitsFor.
            return ColorSpaceType.INDEXED;
        case PIXEL_4BPP_INDEXED:
            return ColorSpaceType.INDEXED;
        case PIXEL_8BPP_INDEXED:
            return ColorSpaceType.INDEXED;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE:
            return ColorSpaceType.DEVICE_GRAY;
        case PIXEL_24BPP_BGR:
            return ColorSpaceType.DEVICE_RGB;
        case PIXEL_32BPP_CMYK:
            return ColorSpaceType.DEVICE_CMYK;
        default:
            throw new IllegalArgumentException(STRINGS[20]);
        }
    }

    private void createColorTable(AtalaImage image) {
        // Indexed images take their palette from the image; a profile is attached to the table as
        // a three-component RGB profile.
        colorTable = new PdfIndexedColorSpace(this, image.getPalette());
        if (image.getColorProfile() != null) {
            colorTable.setIccProfile(new PdfIccProfile(this, image.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
        }
    }

    private void createColorTable(Palette palette) {
        colorTable = new PdfIndexedColorSpace(this, palette);
    }

    protected boolean writeCustomProperty(String propertyName, Object value, FieldDictionary flags,
            HashMap<String, PdfPropertyValue> allProperties, XrefEntry writeContext,
            PdfDocumentWriter colorContext) throws IOException {
        // when a palette or an ICC profile is present, this property is written
        // from them instead of from the plain color space value
        if (propertyName.equals(STRINGS[19])) {
            // Without a palette or profile, control falls through to the default write below.
            if (colorTable != null || iccProfile != null) {
                PdfNames.writeName(STRINGS[18], writeContext, colorContext);
                if (colorTable != null) {
                    // The table's own profile wins; otherwise the image profile is lent to it just
                    // for this write and the previous value is restored afterwards, so the table's
                    // state is unchanged once the write completes.
                    PdfIccProfile palleteProfile = colorTable.getIccProfile();
                    colorTable.setIccProfile(palleteProfile != null ? palleteProfile : iccProfile);
                    PdfNames.writeReferencedObject(colorTable, writeContext, colorContext);
                    colorTable.setIccProfile(palleteProfile);
                } else {
                    PdfNames.writeReferencedObject(iccProfile, writeContext, colorContext);
                }
                return true;
            }
        }
        // otherwise rely on default processing
        // with flag 2 cleared on a copy of the flags while writing the property
        FieldDictionary oflags = new FieldDictionary(flags);
        // The base method receives the copy, so the flags object passed in is never changed by
        // this call.
        oflags.setFlags(oflags.getFlags() & ~2);
        try {
            return super.writeProperty(propertyName, value, oflags, allProperties, writeContext, colorContext);
        } finally {
            oflags.setFlags(oflags.getFlags() | 2);
        }
    }

    @Override
    public void toStream(XrefEntry writeContext, PdfDocumentWriter colorContext) throws IOException {
        // An indexed image is checked as DeviceRGB; for example, an 8bpp indexed image is accepted
        // only if the writer accepts DeviceRGB.
        ColorSpaceType cs = colorSpace == ColorSpaceType.INDEXED ? ColorSpaceType.DEVICE_RGB : colorSpace;
        // The check runs before applyFilter, so a rejected image adds no filters.
        if (!colorContext.areColorSettingsAcceptable(cs))
            throw new PdfException(STRINGS[9] + colorSpace.nameString() + STRINGS[11] + colorContext.getGlobalColorspace().nameString() + STRINGS[10]);


        // Filters and decode parameters are added here, before the base class writes the stream.
        applyFilter();
        super.toStream(writeContext, colorContext);
    }

    private void applyFilter() {
        // NONE adds no filter. Any other value that is not listed, including JPX and JBIG2,
        // throws.
        switch (compression)
        {
        case NONE:
            break;
        case FLATE:
            addFlateFilter();
            break;
        case LZW:
            getFilter().add(FilterType.LZW_DECODE);
            break;
        case RUN_LENGTH:
            getFilter().add(FilterType.RUN_LENGTH_DECODE);
            break;
        case DCT:
            addDctFilter();
            break;
        case CCITT_GROUP_4:
            setupCcittDecode();
            break;
        default:
            throw new IllegalArgumentException(STRINGS[12] + compression);
        }
    }

    private void addDctFilter() {
        getFilter().add(FilterType.DCT_DECODE);
    }

    private void addFlateFilter() {
        getFilter().add(FilterType.FLATE_DECODE);
    }

    private void setupCcittDecode() {
        // The parameter array is cleared, so it holds only the dictionary added below.
        MlArray decodeParms = getOrCreateDecodeParms();
        if (decodeParms == null)
            throw new NullPointerException(STRINGS[5]);
        DelayableObject dict = new DelayableObject();
        if (dict.getExtraEntries() == null)
            throw new NullPointerException(STRINGS[6]);
        decodeParms.add(dict);
        // The dictionary carries -1, the image width and the image height as integer entries.
        dict.getExtraEntries().put("", new PdfInteger(-1));
        dict.getExtraEntries().put(STRINGS[8], new PdfInteger(width));
        dict.getExtraEntries().put(STRINGS[7], new PdfInteger(height));
        // The palette checks run only for in-memory images; stream-backed data gets just the
        // parameters and the filter.
        if (image != null) {
            if (image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
                throw new IllegalArgumentException(STRINGS[3]);
            // An image without a palette is given a black-and-white palette before entry 1 is
            // read.
            if (image.getPalette() == null)
                image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
            Color black = image.getPalette().getEntry(1);
            // If entry 1 is pure black, a boolean flag entry is added. Otherwise a two-entry
            // palette with the entries swapped becomes the color table; for example, [red, blue]
            // becomes [blue, red].
            if (black.getR() == 0 && black.getG() == 0 && black.getB() == 0)
                dict.getExtraEntries().put(STRINGS[4], true);
            else {
                Palette p = new Palette(2);
                p.setEntry(0, image.getPalette().getEntry(1));
                p.setEntry(1, image.getPalette().getEntry(0));
                createColorTable(p);
            }
            // sRGB is written back onto the image when it has no profile, so the profile check
            // below always passes for in-memory images.
            if (image.getColorProfile() == null) {
                image.setColorProfile(ColorProfile.fromSrgb());
            }
            // A profile reaches the color table only when the swapped-palette branch created one.
            if (image.getColorProfile() != null && colorTable != null) {
                colorTable.setIccProfile(new PdfIccProfile(this, image.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
            }
        }
        // The CCITT filter is added last, after its parameters are in place.
        getFilter().add(FilterType.CCITTFAX_DECODE);
    }

    /**
     * Reuses an existing DecodeParms array or creates and installs a new one; either way it is
     * returned empty.
     */
    private MlArray getOrCreateDecodeParms() {
        MlArray result = getDecodeParms();
        if (result == null) {
            result = new MlArray();
            setDecodeParms(result);
        }
        result.clear();
        return result;
    }

    @Override
    protected void writeStream(XrefEntry writeContext,
            PdfDocumentWriter colorContext) throws IOException {
        // Stream-backed images already hold encoded bytes and are copied by the base class.
        if (getStream() != null) {
            super.writeStream(writeContext, colorContext);
            return;
        }
        ImageDataStream ids = null;
        try
        {
            // Pixels come from the held image, so this path needs image to be non-null;
            // releaseImage before writing leaves it without a source.
            ids = new ImageDataStream(image);
            long length = writeStreamContents(ids, writeContext, colorContext,
                                              getFilter(), getDecodeParms(),
                                              getCodecFactory(), true);
            // The length is stored only when at least one filter ran, narrowed to int.
            if (!getFilter().isEmpty())
            {
                getLength().setIValue((int)length);
            }
        }
        finally
        {
            ids.close();
        }
    }

    /**
     * Returns the factory created with this instance, so the codecs can read this image's
     * settings.
     */
    protected CodecFactory getCodecFactory()
    {
        return codecFactory;
    }

    /**
     * Formats not listed return null, which isSupported treats as unsupported for any compression
     * other than NONE.
     */
    private static ImageCompression[] compressionsFor(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            return bitonalCompressions;
        case PIXEL_16BPP_GRAYSCALE:
            return defaultCompressions;
        case PIXEL_24BPP_BGR:
            return continuousToneCompressions;
        case PIXEL_32BPP_CMYK:
            return continuousToneCompressions;
        case PIXEL_8BPP_GRAYSCALE:
            return colorCompressions;
        case PIXEL_8BPP_INDEXED:
            return grayCompressions;
        case PIXEL_4BPP_INDEXED:
            return indexedCompressions;
        default:
            return null;
        }
    }

    private static boolean contains(ImageCompression[] compressions, ImageCompression compression) {
        for (ImageCompression ic : compressions)
            if (ic == compression)
                return true;
        return false;
    }

    private static boolean isSupported(AtalaImage image, ImageCompression imageCompression) {
        return isSupported(image.getPixelFormat(), imageCompression);
    }

    /**
     * NONE is accepted before the lookup, so even formats with no list can be stored uncompressed.
     */
    private static boolean isSupported(PixelFormat pixelFormat, ImageCompression imageCompression) {
        if (imageCompression == ImageCompression.NONE)
            return true;

        ImageCompression[] compressions = compressionsFor(pixelFormat);
        if (compressions == null)
            return false;

        return contains(compressions, imageCompression);
    }

    /**
     * Maps a color space and component depth to a matching pixel format and reuses its list. For
     * example, DeviceGray at 8 bits checks 8bpp grayscale, and DeviceRGB at 16 bits checks 48bpp
     * BGR, which has no list, so only NONE passes.
     */
    private static boolean isSupported(ColorSpaceType colorSpace, int bitsPerComponent, ImageCompression imageCompression) {
        if (imageCompression == ImageCompression.NONE)
            return true;

        switch (colorSpace) {
        case DEVICE_CMYK:
            return bitsPerComponent == 8 && isSupported(PixelFormat.PIXEL_32BPP_CMYK, imageCompression);
        case DEVICE_GRAY:
            switch (bitsPerComponent) {
            case 1:
                return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, imageCompression);
            case 8:
                return isSupported(PixelFormat.PIXEL_8BPP_GRAYSCALE, imageCompression);
            case 16:
                return isSupported(PixelFormat.PIXEL_16BPP_GRAYSCALE, imageCompression);
            default:
                return false;
            }
        case DEVICE_RGB:
            return bitsPerComponent == 8 && isSupported(PixelFormat.PIXEL_24BPP_BGR, imageCompression)
            || bitsPerComponent == 16 && isSupported(PixelFormat.PIXEL_48BPP_BGR, imageCompression);
        case INDEXED:
            switch (bitsPerComponent) {
            case 1:
                return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, imageCompression);
            case 4:
                return isSupported(PixelFormat.PIXEL_4BPP_INDEXED, imageCompression);
            case 8:
                return isSupported(PixelFormat.PIXEL_8BPP_INDEXED, imageCompression);
            default:
                return false;
            }
        default:
            return false;
        }
    }

    public static ImageCompression getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * Chooses one compression per format. For each listed format the result is in that format's
     * compressionsFor list, so it passes isSupported. JBIG2 and JPX are chosen only when their
     * flags are set, and unlisted formats throw NotSupportedException.
     */
    public static ImageCompression getBestCompression(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            return jbig2Available ? ImageCompression.JBIG2 : ImageCompression.CCITT_GROUP_4;
        case PIXEL_16BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
            return ImageCompression.FLATE;
        case PIXEL_24BPP_BGR:
            return jpxDecodeAvailable ? ImageCompression.JPX : ImageCompression.FLATE;
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_GRAYSCALE:
            return ImageCompression.DCT;
        default:
            throw new NotSupportedException(STRINGS[14]);
        }
    }

    /**
     * Disposes the held image, if any, and clears the field through releaseImage.
     */
    protected void releaseResources() {
        AtalaImage image = releaseImage();
        if (image != null)
            image.dispose();
    }

    /**
     * Only stored and returned in this class.
     */
    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }

    public final void setUseLossyJb2Compression(boolean value) {
        useLossyJb2Compression = value;
    }

    @MemberFlags(flags=8)
    public final PdfObjectType getType() {
        return PdfObjectType.X_OBJECT;
    }

    @MemberFlags(flags=8)
    public final ObjectSubtype getSubtype() {
        return ObjectSubtype.IMAGE;
    }

    @MemberFlags
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    @MemberFlags
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /**
     * The written dictionary may show the color table or ICC profile instead of this value; see
     * writeCustomProperty.
     */
    @MemberFlags(flags=30)
    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    @MemberFlags
    public final int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public final void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }

    @MemberFlags(flags=28)
    public final RenderingIntent getIntent() {
        return intent;
    }

    /**
     * Returns the same value as the field's initial value, NONE.
     */
    public static RenderingIntent defaultIntent() {
        return RenderingIntent.NONE;
    }

    @MemberFlags(flags=4)
    public final boolean getImageMask() {
        return imageMask;
    }

    /**
     * Matches the field's initial value, false.
     */
    public static boolean defaultImageMask() {
        return false;
    }

    @MemberFlags(flags=5)
    public final PdfStream getMask() {
        return mask;
    }

    @Restricted
    @MemberFlags(flags=4)
    public final boolean getInterpolate() {
        return interpolate;
    }

    public final void setInterpolate(boolean value) {
        interpolate = value;
    }

    /**
     * Returns a one-element array holding false.
     */
    public static Object[] restrictedInterpolate() {
        return new Object[] { false };
    }

    public static boolean defaultInterpolate() {
        return false;
    }

    @Restricted(flags = 2)
    @MemberFlags(flags=4, version=1.3)
    public final MlArray getAlternates() {
        return alternates;
    }

    @MemberFlags(flags=5, version=1.4)
    public final PdfImage getSMask() {
        return sMask;
    }

    public final void setSMask(PdfImage value) {
        sMask = value;
    }

    @MemberFlags(flags=4, version=1.5)
    public final int getSMaskInData() {
        return sMaskInData;
    }

    public final void setSMaskInData(int value) {
        sMaskInData = value;
    }

    /**
     * Matches the field's initial value, 0.
     */
    public static int defaultSMaskInData() {
        return 0;
    }

    @MemberFlags(flags=4, version=1.3)
    public final int getStructParent() {
        return structParent;
    }

    public final void setStructParent(int value) {
        structParent = value;
    }

    /**
     * Matches the field's initial value, 0.
     */
    public static int defaultStructParent() {
        return 0;
    }

    @MemberFlags(flags=5, version=1.3)
    public final String getID() {
        return id;
    }

    public final void setID(String value) {
        id = value;
    }

    @Restricted(flags = 2)
    @MemberFlags(flags=4, version=1.2)
    public final DelayableObject getOPI() {
        return opi;
    }

    @MemberFlags(flags=4, version=1.4)
    public final DelayableObject getMetadata() {
        return metadata;
    }

    @MemberFlags(flags=4, version=1.5)
    public final DelayableObject getOC() {
        return oc;
    }

    /**
     * Starts at 80 unless setJpegQuality changes it.
     */
    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int value) {
        jpegQuality = value;
    }

    /**
     * Starts at 0 unless setJpeg2000CompressionFactor changes it.
     */
    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        jpeg2000CompressionFactor = value;
    }

    /**
     * Static accessors give classes in the package read access to private state without public
     * getters.
     */
    static int widthOf(PdfImage pdfImage) {
        return pdfImage.width;
    }

    static int heightOf(PdfImage pdfImage) {
        return pdfImage.height;
    }

    static PdfIccProfile iccProfileOf(PdfImage pdfImage) {
        return pdfImage.iccProfile;
    }

    static ColorSpaceType colorSpaceOf(PdfImage pdfImage) {
        return pdfImage.colorSpace;
    }
}
