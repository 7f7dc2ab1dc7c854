package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.ImageDataSource;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents an image XObject embedded in a PDF file.
 */
@AtalaInternal
public class PdfImage extends PdfDictionary2 {

	/**
	 * Encoded messages and dictionary keys, decoded when the class loads.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode("")
	};

	/**
	 * Stores the width (in samples) of the image.
	 */
	private int width;
	
	/**
	 * Stores the height (in samples) of the image.
	 */
	private int height;
	
	/**
	 * Stores the color space in which image samples are specified.
	 */
	private ColorSpaceType colorSpace;
	
	/**
	 * Stores the number of bits used to represent each color component.
	 */
	private int bitsPerComponent;
	
	/**
	 * Stores the intent used for rendering colors in this image.
	 */
	private RenderingIntent intent = RenderingIntent.NONE;
	
	/**
	 * Stores whether the image is an image mask.
	 */
	private boolean imageMask = false;
	
	/**
	 * Stores a color key mask or an image mask.
	 */
	private PdfDictionary2 mask = null;
	
	/**
	 * If set true, specifies that image data source should be interpolated. The default is false.
	 */
	private boolean interpolate = false;
	
	/**
	 * Stores a set of alternates. If null, omitted.
	 */
	private PdfArray alternates = null;
	
	private PdfImage sMask = null;
	private int sMaskInData = 0;
	private int structParent = 0;
	private String id = null;
	private PdfDictionary opi = null;
	private PdfDictionary2 metadata = null;
	private PdfDictionary optionalContent = null;
	
	private PdfIndexedColorSpace colorSpaceData = null;
	private AtalaImage sourceImage = null;
	private FilterType compression = FilterType.NONE;
	
	private int jpegQuality = 80;
	private static boolean jpxSupported = false;
	private static boolean jbig2Supported = false;
	private PdfIccBasedColorSpace iccProfile = null;
	private double jpeg2000CompressionFactor;
	private boolean useLossyJb2Compression = false;
	private CodecFactoryImpl codecFactory = new CodecFactoryImpl(this);

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Converts a 32-bpp BGRA image to a PdfImage.
	 * Creates a 24-bpp BGR copy of the image and an 8-bpp image of its alpha channel,
	 * builds one PdfImage from each and stores the alpha image as SMask of the BGR image.
	 * @param image AtalaImage to convert to a PdfImage
	 * @param type FilterType to use to encode the RGB portion (alpha channel is forced to Flate)
	 * @return PdfImage
	 */
	public static PdfImage From32bppBgra(AtalaImage image, FilterType type) {
		if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
			throw new IllegalArgumentException(STRINGS[16]);
		AtalaImage rgb = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
		AtalaImage blue = image.splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
		final PdfImage rgbImage = new PdfImage(rgb, type);
		final PdfImage grayImage = new PdfImage(blue, FilterType.FLATE);
		rgbImage.setSMask(grayImage);
		return rgbImage;
	}
	
	/**
	 * Create a PdfImage for a given AtalaImage using the default FilterType,
	 * which is NONE. 
	 * @param image AtalaImage to build a PdfImage from.
	 */
	public PdfImage(AtalaImage image) {
		this(image, FilterType.NONE);
	}
	
	/**
	 * Create a PdfImage for a given AtalaImage. Checks to see if the compression
	 * specified is supported for the image format. If not, throws IllegalArgumentException.
	 * @param image AtalaImage to build a PdfImage from.
	 * @param type FilterType to use to encode this image.
	 */
	public PdfImage(AtalaImage image, FilterType type) {
		super();
		if (image == null)
			throw new IllegalArgumentException(STRINGS[13]);
		if (!isSupported(image, type))
			throw new IllegalArgumentException(STRINGS[14]);

		this.width = image.getWidth();
		this.height = image.getHeight();
		this.bitsPerComponent = bitsPerComponentOf(image.getPixelFormat());
		this.colorSpace = colorSpaceOf(image.getPixelFormat());
		if (this.colorSpace == ColorSpaceType.INDEXED && type == FilterType.JBIG2) {
		    this.colorSpace = ColorSpaceType.DEVICE_GRAY;
		} else if (this.colorSpace == ColorSpaceType.INDEXED) {
		    initFromImage(image);
		} else if (image.getColorProfile() != null) {
		    if (!PixelFormatUtilities.isGray(image.getPixelFormat()))
	            this.iccProfile = new PdfIccBasedColorSpace(this, image.getColorProfile(), this.colorSpace, image.getColorDepth() / 8);
		}
		this.sourceImage = image;
		this.compression = type;
		normalizeCompression();
	}
	
	/**
	 * Create a PdfImage object when reading existing PDFs.
	 */
	public PdfImage(ImageInputStream stream, long offset, long length, 
					int width, int height, int bitsPerComponent, ColorSpaceType colorSpace, FilterType type) {
		super(stream, offset, (int)length);
		if (colorSpace == ColorSpaceType.INDEXED)
			throw new PdfException(STRINGS[3]);
		if (!isSupported(colorSpace, bitsPerComponent, type))
			throw new PdfException(STRINGS[2]);
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		this.colorSpace = colorSpace;
		this.compression = type;
		normalizeCompression();
	}
	
	/**
	 * Create an indexed PdfImage object when reading existing PDFs.
	 */
	public PdfImage(ImageInputStream stream, long offset, long length, int width, int height, int bitsPerComponent, Palette palette, FilterType type)
	{
		super(stream, offset, (int)length);
		this.colorSpace = ColorSpaceType.INDEXED;		
		if (!isSupported(this.colorSpace, bitsPerComponent, type))
			throw new PdfException(STRINGS[17]);
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		this.compression = type;
		normalizeCompression();
		this.setIndexedPalette(palette);
	}
	
	/**
	 * Release the original image used to create this PdfImage and return it,
	 * or null if it has already been released.
	 * @return AtalaImage
	 */
	public AtalaImage releaseImage() {
	    if (this.sourceImage == null)
	        return null;
	    AtalaImage source = this.sourceImage;
	    this.sourceImage = null;
	    return source;
	}
	
	private void normalizeCompression(){
		if (compression == FilterType.JBIG2 && !jbig2Supported)
			compression = FilterType.CCITT_GROUP_4;
			
		if (compression == FilterType.JPX && !jpxSupported)
			compression = FilterType.DCT;
	}
	
	private static int bitsPerComponentOf(PixelFormat pixelFormat) {
		switch (pixelFormat) {
		case PIXEL_24BPP_BGR:
			return 8;
			
		case PIXEL_32BPP_CMYK:
			return 8;
			
		case PIXEL_8BPP_GRAYSCALE:
			return 8;
			
		case PIXEL_16BPP_GRAYSCALE:
			return 16;
			
		case PIXEL_8BPP_INDEXED:
			return 8;

		case PIXEL_1BPP_INDEXED:
			return 1;
			
		case PIXEL_4BPP_INDEXED:
			return 4;

		default:
			throw new IllegalArgumentException(STRINGS[15]);
		}		
	}
	
	private static ColorSpaceType colorSpaceOf(PixelFormat pixelFormat) {
		switch (pixelFormat) {
		case PIXEL_24BPP_BGR:
			return ColorSpaceType.DEVICE_RGB;
					
		case PIXEL_32BPP_CMYK:
			return ColorSpaceType.DEVICE_CMYK;
			
		case PIXEL_8BPP_GRAYSCALE:
		case PIXEL_16BPP_GRAYSCALE:
			return ColorSpaceType.DEVICE_GRAY;
			
		case PIXEL_8BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
		case PIXEL_1BPP_INDEXED:
			return ColorSpaceType.INDEXED;
			
		default:
			throw new IllegalArgumentException(STRINGS[1]);
		}
	}

	private void initFromImage(AtalaImage image) {
		this.colorSpaceData = new PdfIndexedColorSpace(this, image.getPalette());		
		if(image.getColorProfile() != null)
			this.colorSpaceData.setIccProfile(new PdfIccBasedColorSpace(this, image.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));		
	}

	private void setIndexedPalette(Palette palette)
	{
	    this.colorSpaceData = new PdfIndexedColorSpace(this, palette);
	}
	
	protected boolean writeCustomProperty(String keyName, Object value, PdfIntegerFormat format,
				HashMap<String, PdfValue> cacheMap, PdfOutputStream stream,
				PdfWriterContext context) throws IOException {
		if (keyName.equals(STRINGS[19]) && (colorSpaceData != null || iccProfile != null)) {
			ObjectWriter.writeName(STRINGS[18], stream, context);
			if (colorSpaceData != null) {
				PdfIccBasedColorSpace oldProfile = colorSpaceData.getIccProfile();
				colorSpaceData.setIccProfile(oldProfile != null ? oldProfile : iccProfile);
			    ObjectWriter.writeReferencedObject(colorSpaceData, stream, context);
			    colorSpaceData.setIccProfile(oldProfile);
			} else {
			    ObjectWriter.writeReferencedObject(iccProfile, stream, context);
			}
			return true;
		}
		else {
			// write through a copy of the format with flag 2 cleared, then set the flag again
			PdfIntegerFormat localFormat = new PdfIntegerFormat(format);
			localFormat.setFlags(localFormat.getFlags() & ~2);
			try {
				return super.writeProperty(keyName, value,
						 localFormat, cacheMap, stream, context);
			}
			finally {
				localFormat.setFlags(localFormat.getFlags() | 2);
			}
		}
	}
	
    @Override
	public void toStream(PdfOutputStream stream,	
			PdfWriterContext context) {
		ColorSpaceType space = (this.colorSpace == ColorSpaceType.INDEXED) ? ColorSpaceType.DEVICE_RGB : this.colorSpace;
    	if (!context.areColorSettingsAcceptable(space))
    		throw new PdfException(STRINGS[10] + this.colorSpace.nameString() + STRINGS[11] + context.getGlobalColorspace().nameString() + STRINGS[12]);
        
    	applyFilters();
        super.toStream(stream, context);
    }

	private void applyFilters(){
		switch (this.compression){
			case NONE:
				break;
			case FLATE:
				addFlateFilter();				
				break;
			case LZW:
				this.getFilter().add(FilterName.LZW_DECODE);
				break;
			case RUN_LENGTH:
				this.getFilter().add(FilterName.RUN_LENGTH_DECODE);
				break;
			case DCT:
				addDctFilter();
				break;
			case CCITT_GROUP_4:
				addCcittParams();				
				break;
			default:
				throw new IllegalArgumentException(STRINGS[0] + this.compression);
		}   
	}
		
	private void addDctFilter(){
		this.getFilter().add(FilterName.DCT_DECODE);
	}

	private void addFlateFilter(){
		this.getFilter().add(FilterName.FLATE_DECODE);
	}

	private void addCcittParams(){		
		PdfArray children = ensureDecodeParms();
		if (children == null)
			throw new NullPointerException(STRINGS[6]);
		PdfDictionary d = new PdfDictionary();
		if (d.getExtraEntries() == null)
			throw new NullPointerException(STRINGS[9]);        
		children.add(d);        
		d.getExtraEntries().put("", new IntegerValue(-1));
		d.getExtraEntries().put(STRINGS[5], new IntegerValue(this.width));
		d.getExtraEntries().put(STRINGS[4], new IntegerValue(this.height));

		if (this.sourceImage != null) {
			// only 1 bpp indexed source images can be CCITT encoded
			if (this.sourceImage.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
				throw new IllegalArgumentException(STRINGS[7]);
			if (this.sourceImage.getPalette() == null)
				this.sourceImage.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
			// if palette entry 1 is black, flag it in the decode parameters;
			// otherwise swap the two palette entries
			Color entry = this.sourceImage.getPalette().getEntry(1);
			if (entry.getR() == 0 && entry.getG() == 0 && entry.getB() == 0) {
				d.getExtraEntries().put(STRINGS[8], true);
			} else {
				Palette palette = new Palette(2);
				palette.setEntry(0, this.sourceImage.getPalette().getEntry(1));
				palette.setEntry(1, this.sourceImage.getPalette().getEntry(0));
				this.setIndexedPalette(palette);
			}

			// if there's no ICC profile, attach an sRGB profile
			if (this.sourceImage.getColorProfile() == null)
				this.sourceImage.setColorProfile(ColorProfile.fromSrgb());

			if (this.sourceImage.getColorProfile() != null && this.colorSpaceData != null)
				this.colorSpaceData.setIccProfile(new PdfIccBasedColorSpace(this, this.sourceImage.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));		
		}
		this.getFilter().add(FilterName.CCITT_FAX_DECODE);		
	}

	private PdfArray ensureDecodeParms()
	{
		PdfArray decodeParms = this.getDecodeParms();
		if (decodeParms == null)
		{
			decodeParms = new PdfArray();
			this.setDecodeParms(decodeParms);
		}
		decodeParms.clear();
		return decodeParms;
	}

	@Override
	protected void writeStream(PdfOutputStream stream, PdfWriterContext context) throws IOException {
	    if (this.getStream()!=null) {
	        super.writeStream(stream, context);
	        return;
	    }
	    ImageDataSource codecSource = null;
	    try {
    	    codecSource = new ImageDataSource(this.sourceImage);
    	    long length = writeStreamContents(codecSource, stream,
    	            context, this.getFilter(), this.getDecodeParms(),
    	            this.getCodecFactory(), false);
    	    if (!this.getFilter().isEmpty())
    	    {
    	        this.getLength().setIValue((int)length);
    	    }
	    } finally {
	        codecSource.close();
	    }
	}

	protected CodecFactory getCodecFactory() {
		return codecFactory;
	}
	
	private static FilterType[] bilevelFilters;
	private static FilterType[] indexedFilters;
	private static FilterType[] cmykFilters;
	private static FilterType[] rgbFilters;
	private static FilterType[] rgbDctFilters;
	private static FilterType[] grayDctFilters;
	private static FilterType[] grayFilters;
	private static FilterType[] jpxFilters;

	private static FilterType[] filtersFor(PixelFormat pixelFormat) {
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			return bilevelFilters;

		case PIXEL_16BPP_GRAYSCALE:
			return indexedFilters;

		case PIXEL_24BPP_BGR:
			return cmykFilters;

		case PIXEL_32BPP_CMYK:
			return cmykFilters;

		case PIXEL_8BPP_GRAYSCALE:
			return rgbDctFilters;

		case PIXEL_8BPP_INDEXED:
			return grayFilters;

		case PIXEL_4BPP_INDEXED:
			return grayFilters;
			
		case PIXEL_READABLE_ICC:
			return jpxFilters;

		default:
			return null;
		}
	}

	static {
		jpxSupported = false;
		jbig2Supported = false;

		bilevelFilters = new FilterType[] { FilterType.CCITT_GROUP_4, FilterType.RUN_LENGTH, FilterType.LZW, FilterType.FLATE, FilterType.JBIG2 };
		indexedFilters = new FilterType[] { FilterType.LZW, FilterType.FLATE, FilterType.RUN_LENGTH, FilterType.DCT, FilterType.JPX };
		cmykFilters = new FilterType[] { FilterType.LZW, FilterType.FLATE, FilterType.DCT, FilterType.JPX };
		rgbFilters = new FilterType[] { FilterType.LZW, FilterType.FLATE, FilterType.JPX };
		rgbDctFilters = new FilterType[] { FilterType.LZW, FilterType.FLATE, FilterType.DCT, FilterType.RUN_LENGTH, FilterType.JPX };
		grayDctFilters = new FilterType[] { FilterType.LZW, FilterType.FLATE, FilterType.DCT, FilterType.RUN_LENGTH };
		grayFilters = new FilterType[] { FilterType.LZW, FilterType.FLATE, FilterType.RUN_LENGTH };
		jpxFilters = new FilterType[] { FilterType.JPX };
	}

	private static boolean containsFilter(FilterType[] fs, FilterType f) {
		for (FilterType fn : fs)
			if (fn == f)
				return true;
		return false;
	}

	private static boolean isSupported(AtalaImage image, FilterType type) {
		return isSupported(image.getPixelFormat(), type);
	}

	private static boolean isSupported(PixelFormat format, FilterType type) {
		if (type == FilterType.NONE)
			return true;
		FilterType[] filters = filtersFor(format);
		if (filters == null)
			return false;
		return containsFilter(filters, type);
	}	
	
	private static boolean isSupported(ColorSpaceType colorSpace, int bitsPerComponent, FilterType type) {
		if (type == FilterType.NONE)
			return true;
		switch (colorSpace) {
		case DEVICE_RGB:
			switch (bitsPerComponent) {
			case 8:
				return isSupported(PixelFormat.PIXEL_24BPP_BGR, type);
			case 16:
				return isSupported(PixelFormat.PIXEL_48BPP_BGR, type);
			default:
				return false;
			}
		case DEVICE_CMYK:
			switch (bitsPerComponent) {
			case 8:
				return isSupported(PixelFormat.PIXEL_32BPP_CMYK, type);
			default:
				return false;
			}
		case DEVICE_GRAY:
			switch (bitsPerComponent) {
			case 1:
				return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, type);
			case 8:
				return isSupported(PixelFormat.PIXEL_8BPP_GRAYSCALE, type);
			case 16:
				return isSupported(PixelFormat.PIXEL_16BPP_GRAYSCALE, type);
			default:
				return false;
			}
		case INDEXED:
			switch (bitsPerComponent) {
			case 1:
				return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, type);
			case 4:
				return isSupported(PixelFormat.PIXEL_4BPP_INDEXED, type);
			case 8:
				return isSupported(PixelFormat.PIXEL_8BPP_INDEXED, type);
			default:
				return false;
			}
		default:
			return false;
		}
	}
	
	public static FilterType getBestCompression(AtalaImage image) {
		return getBestCompression(image.getPixelFormat());
	}

	public static FilterType getBestCompression(PixelFormat pixelFormat) {
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			if (jbig2Supported)
				return FilterType.JBIG2;
			else
				return FilterType.CCITT_GROUP_4;

		case PIXEL_32BPP_CMYK:
		case PIXEL_8BPP_GRAYSCALE:
			return FilterType.DCT;

		case PIXEL_16BPP_GRAYSCALE:
		case PIXEL_8BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
			return FilterType.FLATE;

		case PIXEL_24BPP_BGR:
			if (jpxSupported)
				return FilterType.JPX;
			else
				return FilterType.FLATE;

		default:
			throw new NotSupportedException(STRINGS[20]);
		}
	}
		
	protected void releaseResources() {
	    AtalaImage sourceImage = this.releaseImage();
	    if (sourceImage != null)
	        sourceImage.dispose();
	}
	
	public final boolean getUseLossyJb2Compression() {		
		return useLossyJb2Compression;
	}

	public final void setUseLossyJb2Compression(boolean value) {		
		useLossyJb2Compression = value;
	}
	
	@PdfProperty(flags = 8)
	public final ObjectType getType() {
		return ObjectType.X_OBJECT;
	}
	
	@PdfProperty(flags = 8)
	public final SubtypeName getSubtype() {
		return SubtypeName.IMAGE;
	}

	/**
	 * Gets the value of the Width property.
	 * Width of the image
	 */
	@PdfProperty
	public final int getWidth() {
		return this.width;
	}
	
	/**
	 * Sets the value of the Width property.
	 * Width of the image
	 * @param value The value to set.
	 */	
	public final void setWidth(int value) {
		this.width = value;
	}

	/**
	 * Gets the value of the Height property.
	 * Height of the image
	 */
	@PdfProperty
	public final int getHeight() {
		return this.height;
	}
	
	/**
	 * Sets the value of the Height property.
	 * Height of the image
	 * @param value The value to set.
	 */	
	public final void setHeight(int value) {
		this.height = value;
	}
	
	/**
	 * Gets the value of the ColorSpace property.
	 * Color space in which image samples are specified.
	 */
	@PdfProperty(flags = 30)
	public final ColorSpaceType getColorSpace() {
		return this.colorSpace;
	}
	
	/**
	 * Gets the value of the Bpc property.
	 * Number of bits used to represent each color component.
	 */
	@PdfProperty
	public final int getBitsPerComponent() {
		return this.bitsPerComponent;
	}
	
	/**
	 * Sets the value of the Bpc property.
	 * Number of bits used to represent each color component.
	 * @param value The value to set.
	 */	
	public final void setBitsPerComponent(int value) {
		this.bitsPerComponent = value;
	}
	
	/**
	 * Gets the value of the Intent property.
	 * Color rendering intent to be used in rendering the image.
	 */
	@PdfProperty(flags = 28)
	public final RenderingIntent getIntent() {
		return this.intent;
	}
	
	/**
	 * Gets the value of the ImageMask property.
	 * Indicates whether image is an image mask.
	 * @return True: image is an image mask; False: image is not an image mask.
	 */
	@PdfProperty(flags = 4)
	public final boolean getImageMask() {
		return this.imageMask;
	}
	
	/**
	 * Gets the default value of the ImageMask property.
	 * @return Default value of the ImageMask property: False
	 */
	public static boolean defaultImageMask() {
		return false;
	}
	
	/**
	 * Gets the value of the Mask property.
	 * Mask for controlling the masking of portions of the image.
	 */
	@PdfProperty(flags = 5)
	public final PdfDictionary2 getMask() {
		return this.mask;
	}

	/**
	 * Gets the value of the Interpolate property.
	 * If set to true, image data source should be interpolated.
	 * @return True: specify interpolation;  False: do not specify.
	 */
	@PdfRestricted
	@PdfProperty(flags = 4)
	public final boolean getInterpolate() {
		return this.interpolate;
	}
	
	/**
	 * Sets the value of the Interpolate property.
	 * If set to true, image data source should be interpolated.
	 * @param value True: specify interpolation;  False: do not specify.
	 */	
	public final void setInterpolate(boolean value) {
		this.interpolate = value;
	}
	
	/**
	 * Allowed Interpolate property value(s) when restricted.
	 * @return Allowed Interpolate values: False
	 */
	public static Object[] restrictedInterpolate() {
		return new Object[]{false};
	}
	
	/**
	 * Gets the default value of the Interpolate property.
	 * Default Interpolate property value: False
	 */
	public static boolean defaultInterpolate() {
		return false;
	}
	
	/**
	 * Gets the value of the Alternates property.
	 * An array specifying alternates for the image.
	 * Null if this image does not have alternatives.
	 */
	@PdfRestricted(flags = 2)
	@PdfProperty(flags = 4, version = 1.3)
	public final PdfArray getAlternates() {
		return this.alternates;
	}
	
	@PdfProperty(flags = 5, version = 1.4)
	public final PdfImage getSMask() {
		return this.sMask;
	}
	
	public final void setSMask(PdfImage value) {
		this.sMask = value;
	}
	
	@PdfProperty(flags = 4, version = 1.5)
	public final int getSMaskInData() {
		return this.sMaskInData;
	}
	
	public final void setSMaskInData(int value) {
		this.sMaskInData = value;
	}
	
	public static int defaultSMaskInData() {
		return 0;
	}
	
	@PdfProperty(flags = 4, version = 1.3)
	public final int getStructParent() {
		return this.structParent;
	}
	
	public final void setStructParent(int value) {
		this.structParent = value;
	}
	
	public static int defaultStructParent() {
		return 0;
	}
	
	@PdfProperty(flags = 5, version = 1.3)
	public final String getID() {
		return this.id;
	}
	
	public final void setID(String value) {
		this.id = value;
	}
	
	@PdfRestricted(flags = 2)
	@PdfProperty(flags = 4, version = 1.2)
	public final PdfDictionary getOPI() {
		return this.opi;
	}
	
	@PdfProperty(flags = 4, version = 1.4)
	public final PdfDictionary getMetadata() {
		return this.metadata;
	}
	
	@PdfProperty(flags = 4, version = 1.5)
	public final PdfDictionary getOC() {
		return this.optionalContent;
	}

	public final int getJpegQuality() {
		return jpegQuality;
	}

	public final void setJpegQuality(int value) {
		jpegQuality = value;
	}

	public final double getJpeg2000CompressionFactor() {
		return jpeg2000CompressionFactor;
	}

	public final void setJpeg2000CompressionFactor(double value) {
		jpeg2000CompressionFactor = value;
	}

	// accessors for other classes in this package
	static int widthOf(PdfImage img) {
	    return img.width;
	}
	
    static int heightOf(PdfImage img) {
        return img.height;
    }
    
    static PdfIccBasedColorSpace iccProfileOf(PdfImage img) {
        return img.iccProfile;
    }
    
    static ColorSpaceType colorSpaceOf(PdfImage img) {
        return img.colorSpace;
    }

}
