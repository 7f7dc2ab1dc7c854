package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ImagingUtils;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.internals.resample.BilinearMapColormapped;
import com.ixleza.imaging.internals.resample.BitonalResampler;
import com.ixleza.imaging.internals.resample.ByteAreaAverageMap;
import com.ixleza.imaging.internals.resample.ByteAreaAverageResampler;
import com.ixleza.imaging.internals.resample.ByteAreaSumMap;
import com.ixleza.imaging.internals.resample.ByteAreaSumResampler;
import com.ixleza.imaging.internals.resample.ByteBilinearMap;
import com.ixleza.imaging.internals.resample.ByteBilinearResampler;
import com.ixleza.imaging.internals.resample.ByteNearestNeighborResampler;
import com.ixleza.imaging.internals.resample.ColormappedBilinearResampler;
import com.ixleza.imaging.internals.resample.FilterResampler;
import com.ixleza.imaging.internals.resample.GenericResampler;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageMap;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageResampler;
import com.ixleza.imaging.internals.resample.MultiByteAreaSumMap;
import com.ixleza.imaging.internals.resample.MultiByteAreaSumResampler;
import com.ixleza.imaging.internals.resample.MultiByteBilinearMap;
import com.ixleza.imaging.internals.resample.MultiByteBilinearResampler;
import com.ixleza.imaging.internals.resample.MultiByteNearestNeighborResampler;
import com.ixleza.imaging.internals.resample.NearestNeighborMap;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilterRegistry;
import com.ixleza.imaging.internals.resample.Resampler;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ResampleCommand resizes either a portion of an image or an entire image.  Supported methods
 * of resampling include nearest-neighbor, bilinear, area-average, area-sum and filter-based
 * resampling.  When the method is DEFAULT, it is chosen at run time from the source pixel
 * format and the destination size.
 *
 * 
 * @see com.ixleza.imaging.AtalaImage
 */
public class ResampleCommand extends ImageCommand {
	@Override
    public PixelFormat[] getSupportedPixelFormats() {
		return supportedPixelFormats;
	}

	
	private static PixelFormat[] supportedPixelFormats = new PixelFormat[] {
	    PixelFormat.PIXEL_16BPP_GRAYSCALE,
	    PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
	    PixelFormat.PIXEL_1BPP_INDEXED,
	    PixelFormat.PIXEL_24BPP_BGR,
	    PixelFormat.PIXEL_32BPP_BGR,
	    PixelFormat.PIXEL_32BPP_BGRA,
		PixelFormat.PIXEL_32BPP_CMYK,
	    PixelFormat.PIXEL_48BPP_BGR,
	    PixelFormat.PIXEL_4BPP_INDEXED,
	    PixelFormat.PIXEL_64BPP_BGRA,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_8BPP_INDEXED,
	};
    
	private Rectangle sourceRect;
	private Dimension destSize;
	private Dimension runDestSize; // destSize, or the size derived from maxSize, for the image being resampled
	private ResampleMethod method;
	private int maxSize;
	
	/**
	 * Constructs a new ResampleCommand object with given source rectangle, destination size and
	 * resampling method. 
	 * @param sourceRect A Rectangle defining the source pixel area to be resampled.
	 * @param destSize A Dimension describing the desired output size of the image.
	 * @param method The desired ResampleMethod to use in resampling the pixels.
	 * @throws IllegalArgumentException If either sourceRect or destSize are null or if the
	 * destSize width or height is zero or negative.
	 * @see #getSourceRect()
	 * @see #setSourceRect(Rectangle)
	 * @see #getDestSize()
	 * @see #setDestSize(Dimension)
	 * @see #getMethod()
	 * @see #setMethod(ResampleMethod)
	 */
	public ResampleCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod method) {
		super();
		if (sourceRect == null) {
			throw new IllegalArgumentException(strings[8]);
		}
		this.sourceRect = new Rectangle(sourceRect);
		this.destSize = checkDestSize(destSize);
		this.method = method;
		this.maxSize = 0;
	}
    
	/**
	 * Constructs a new ResampleCommand object that will operate on the whole input image.
	 * The source rectangle is assumed to be the entire image. 
	 * @param destSize A Dimension describing the desired output size of the image.
	 * @param method The desired ResampleMethod to use in resampling the pixels.
	 * @throws IllegalArgumentException If destSize is null or if the destSize width or 
	 * height is zero or negative.
	 * @see #getSourceRect()
	 * @see #setSourceRect(Rectangle)
	 * @see #getDestSize()
	 * @see #setDestSize(Dimension)
	 * @see #getMethod()
	 * @see #setMethod(ResampleMethod)
	 */
	public ResampleCommand(Dimension destSize, ResampleMethod method) {
		this(new Rectangle(0, 0, 0, 0), destSize, method);
	}
    
	/**
	 * Constructs a new ResampleCommand object with source rectangle and destination size not
	 * yet specified.  The source rectangle is assumed to be the entire image and the destination
	 * size will be determined at runtime by the supplied 'maxSize' property.  The method of resampling
	 * must be specified.
	 * @param method The desired ResampleMethod to use in resampling the pixels.
	 * @see #getSourceRect()
	 * @see #setSourceRect(Rectangle)
	 * @see #getDestSize()
	 * @see #setDestSize(Dimension)
	 * @see #getMethod()
	 * @see #setMethod(ResampleMethod)
	 */
	public ResampleCommand(ResampleMethod method) {
		super();
		this.sourceRect = new Rectangle(0,0,0,0);
		this.destSize = new Dimension(0, 0);
		this.method = method;
		this.maxSize = 0;
	}

	/**
	 * Constructs a new ResampleCommand object with source rectangle and 
	 * destination size not yet specified.  The source rectangle is assumed to 
	 * be the entire image and the destination size will be determined at runtime 
	 * by the supplied 'maxSize' property.  The resampling method will be determined
	 * at runtime. 
	 * 
	 * @see #getSourceRect()
	 * @see #setSourceRect(Rectangle)
	 * @see #getDestSize()
	 * @see #setDestSize(Dimension)
	 * @see #getMethod()
	 * @see #setMethod(ResampleMethod)
	 */
	public ResampleCommand() {
		super();
		this.sourceRect = new Rectangle(0,0,0,0);
		this.destSize = new Dimension(0, 0);
		this.method = ResampleMethod.DEFAULT;
		this.maxSize = 0;
	}
	
	private Dimension checkDestSize(Dimension destSize) {
		if (destSize == null) {
			throw new IllegalArgumentException(strings[7]);
		}
		if ((int)destSize.getWidth() < 1 || (int)destSize.getHeight() < 1) {
			throw new IllegalArgumentException(strings[6]);
		}
		return new Dimension(destSize);
	}

	private int checkMaxSize(int maxSize) {
		if (maxSize < 1) {
			throw new IllegalArgumentException(strings[0]);
		}
		return maxSize;
	}
	
	/**
	 * Retrieves the current maxSize property value.  When the destination size is 0 x 0,
	 * the destination size is computed at run time so that the longer side of the image
	 * is scaled to this length.<br>
	 * <br>
	 * The property value to be considered as the maximum output dimension is specified
	 * here.  This is a total pixel length of the scaled image in either width or height. 
	 * 
	 * @return The maximum length (in pixels).
	 * @see #setMaxSize(int)
	 */
	public final int getMaxSize() {
		return maxSize;
	}
	/**
	 * Sets the maximum value for height or width (in pixels) of the output image.  A negative or
	 * zero value is not allowed.
	 * @param maxSize An integer value to be used as the maximum length (in pixels).  A 
	 * destination size will be determined at runtime based on this constraint.
	 * @throws IllegalArgumentException if maxSize is negative or zero.
	 */
	public final void setMaxSize(int maxSize) {
		this.maxSize = checkMaxSize(maxSize);
	}
	/**
	 * Returns the source rectangle defining the portion of the input image used for
	 * processing.
	 * 
	 * @return A Rectangle object.
	 * @see #setSourceRect(Rectangle)
	 */
	
	public final Rectangle getSourceRect() {
		return sourceRect;
	}
	/**
	 * Sets the source rectangle defining the portion of the input image used for processing.  
	 * A copy of the given rectangle is stored.
	 * @param sourceRect A Rectangle specifying the sub-area of the input to use for 
	 * resampling.
	 * @throws IllegalArgumentException Thrown if sourceRect is null.
	 * @see #getSourceRect()
	 */
	public final void setSourceRect(Rectangle sourceRect) {
		if (sourceRect == null) {
			throw new IllegalArgumentException(strings[3]);
		}
		this.sourceRect = new Rectangle(sourceRect);
	}
	
	/**
	 * Gets the expected dimensions of the output image after resampling. 
	 * @return The desired output size.
	 * @see #setDestSize(Dimension)
	 */
	public final Dimension getDestSize() {
		return destSize;
	}
	
	/**
	 * Sets the expected dimensions of the output image after resampling.  These values are set
	 * independently of the source rectangle.  These values must be positive and neither may be
	 * zero.
	 * @param destSize The desired output size.
	 * @throws IllegalArgumentException if destSize is null or if either dimension of destSize
	 * is zero or negative.
	 * @see #getDestSize()
	 */
	public final void setDestSize(Dimension destSize) {
		this.destSize = checkDestSize(destSize);
	}
	
	/**
	 * Gets the currently set resampling method.
	 * @return The current resample method.
	 * @see #setMethod(ResampleMethod)
	 */
	public final ResampleMethod getMethod() {
		return method;
	}
	
	/**
	 * Sets the resampling method.  When set to DEFAULT, the method will be chosen at run time
	 * based on the source pixel format and the destination size.
	 * @param method The resample method to be used.
	 * @see #getMethod()
	 */
	public final void setMethod(ResampleMethod method) {
		this.method = method;
	}
	
	
	
    
	@Override
    protected void verifyProperties(AtalaImage image) {
		Rectangle sourceRect = new Rectangle(this.sourceRect);
		ImagingUtils.correctRect(image, sourceRect);
		// a 0 x 0 destination size is derived from maxSize, keeping the aspect ratio
		runDestSize = destSize;
		if ((int)destSize.getWidth() == 0 && (int)destSize.getHeight() == 0) {
			Dimension newDestSize;
			if (image.getWidth() > image.getHeight()) {
				newDestSize = new Dimension(maxSize, (maxSize * image.getHeight()) / image.getWidth());
			} else {
				newDestSize = new Dimension((maxSize * image.getWidth()) / image.getHeight(), maxSize);
			}
			if ((int)newDestSize.getWidth() <= 0 || (int)newDestSize.getHeight() <= 0) {
				throw new IllegalArgumentException(strings[2]);
			}
			runDestSize = newDestSize;
		}
		if (method == ResampleMethod.AREA_AVERAGE && (
				runDestSize.getWidth() > sourceRect.getWidth() ||
				runDestSize.getHeight() > sourceRect.getHeight())) {
			throw new IllegalArgumentException(strings[1]);
		}
	}	

	@Override
	protected PixelFormat selectPreferredPixelFormat(AtalaImage sourceImage, PixelFormat outputFormat,
			PixelFormat[] supported) {
		PixelFormat result;
		ResampleMethod check = this.method;

		// first choose which output pixel format we can handle
		if (PixelFormatUtilities.isContinuous(sourceImage.getPixelFormat())) {
			// methods other than nearest neighbor and bilinear cannot produce indexed output
			if (check != ResampleMethod.NEAREST_NEIGHBOR &&
				check != ResampleMethod.BILINEAR &&
				check != ResampleMethod.DEFAULT &&
				(outputFormat == PixelFormat.PIXEL_8BPP_INDEXED ||
				 outputFormat == PixelFormat.PIXEL_1BPP_INDEXED)) {
				result = ImagingUtils.getContinuousFormat(sourceImage.getPixelFormat(), sourceImage.getPalette());
			} else {
				result = outputFormat;
			}
		} else {
			if (check == ResampleMethod.NEAREST_NEIGHBOR ||
				check == ResampleMethod.BILINEAR ||
				check == ResampleMethod.DEFAULT) {
				result = outputFormat;
			} else {
				// other methods work on the continuous equivalent of the source format
				result = ImagingUtils.getContinuousFormat(sourceImage.getPixelFormat(), sourceImage.getPalette());
			}
		}
		if (result == PixelFormat.PIXEL_4BPP_INDEXED) {
			result = PixelFormat.PIXEL_8BPP_INDEXED;
		}
		return result;
	}

	@Override
    protected AtalaImage constructFinalImage(AtalaImage intermediate) {
		return intermediate.getAllocatedCopy(runDestSize);
	}
	
	private void resampleDirect(AtalaImage sourceImage, AtalaImage resampledImage, 
			Rectangle sourceRect, ResampleMethod method) {
		PixelAccessor destAccessor = null;
		PixelAccessor sourceAccessor = null;
        
		try {
			destAccessor = resampledImage.getPixelMemory().acquirePixelAccessor();
			sourceAccessor = sourceImage.getPixelMemory().acquirePixelAccessor();

			switch (method) {
			case BILINEAR:
				// 1bpp data is resampled the same way for bilinear and nearest neighbor
			case NEAREST_NEIGHBOR:
				BitonalResampler resampler = new BitonalResampler(
							 sourceImage.getWidth(), 
							 (int)sourceRect.getMinX(), (int)sourceRect.getMinY(), 
							 (int)sourceRect.getWidth(), (int)sourceRect.getHeight(), 
							 resampledImage.getWidth(), resampledImage.getHeight(), 
							 sourceAccessor, destAccessor);
				resampler.mapItAll(getProgress(), this);
				break;
		default:
			throw new IncompatiblePixelFormatException(
									strings[4] + 
									sourceImage.getPixelFormat().toString() +
									strings[5]);
			}
		} finally {
			// guarantee the destruction of the accessors
			if (destAccessor != null) {
				destAccessor.dispose();
			}
			if (sourceAccessor != null) {
				sourceAccessor.dispose();
			}
		}
	}
	
	private void resampleIndexed(AtalaImage sourceImage, AtalaImage resampledImage, 
			Rectangle sourceRect, ResampleMethod method) {
		PixelAccessor destAccessor = null;
		PixelAccessor sourceAccessor = null;
        
		try {
			destAccessor = resampledImage.getPixelMemory().acquirePixelAccessor();
			sourceAccessor = sourceImage.getPixelMemory().acquirePixelAccessor();
			
			int srcPixelSize = 1;
			int stripLength;
			int channels = 1;
			// when scaling down vertically, a strip must cover all source rows of one output row
			if ((int)sourceRect.getHeight() > resampledImage.getHeight()) {
				stripLength = ((int)sourceRect.getHeight() / resampledImage.getHeight()) + 1;
			} else {
				stripLength = 16;
			}
			PixelWindow sourceWindow = 
				new PixelWindow(sourceAccessor, (int)sourceRect.getMinX(), 
						(int)sourceRect.getMinY(), srcPixelSize, channels, stripLength);
			Resampler resampler;
			switch (method) {
			case BILINEAR:
				resampler = 
					new ColormappedBilinearResampler(
						
						new com.ixleza.imaging.internals.resample.BilinearMapColormapped(
	                		    (int)sourceRect.getWidth(), (int)sourceRect.getHeight(), 
	                		    resampledImage.getWidth(), resampledImage.getHeight(),
	                		    sourceImage.getPalette()));
				break;
			case NEAREST_NEIGHBOR:
				resampler =
					new ByteNearestNeighborResampler(
						new NearestNeighborMap(
								(int)sourceRect.getWidth(), 
	                		    (int)sourceRect.getHeight(), 
	                		    resampledImage.getWidth(), resampledImage.getHeight()));
				break;
			default:
				throw new IncompatiblePixelFormatException(
									strings[10] + 
									sourceImage.getPixelFormat().toString() +
									strings[9]);
			}
			GenericResampler.genericResample(resampledImage.getHeight(), resampledImage.getWidth(), 
					resampler, sourceWindow, 
					destAccessor, srcPixelSize, channels, getProgress(), this);
		} finally {
			// guarantee the destruction of the accessors
			if (destAccessor != null) {
				destAccessor.dispose();
			}
			if (sourceAccessor != null) {
				sourceAccessor.dispose();
			}
		}
	}
    
	private void resampleGeneral(AtalaImage sourceImage, AtalaImage resampledImage, 
			Rectangle sourceRect, ResampleMethod method) {
		PixelAccessor destAccessor = null;
		PixelAccessor sourceAccessor = null;
        
		try {
			destAccessor = resampledImage.getPixelMemory().acquirePixelAccessor();
			sourceAccessor = sourceImage.getPixelMemory().acquirePixelAccessor();
			int srcPixelSize = PixelFormatUtilities.bitsPerPixel(sourceImage.getPixelFormat()) / 8;
			int channels = PixelFormatUtilities.channelsPerPixel(sourceImage.getPixelFormat());
			
			int stripLength;
			if ((int)sourceRect.getHeight() > resampledImage.getHeight()) {
				stripLength = ((int)sourceRect.getHeight() / resampledImage.getHeight()) + 1;
			} else {
				stripLength = 16;
			}
			PixelWindow sourceWindow = 
				new PixelWindow(sourceAccessor, (int)sourceRect.getMinX(), 
						(int)sourceRect.getMinY(), srcPixelSize, channels, stripLength);
			Resampler resampler;
			if (method.isFilterFunction()) {
				if (PixelFormatUtilities.isMultiByte(sourceImage.getPixelFormat())) {
					throw new IllegalArgumentException(strings[13]);
				}
				ResampleFilter filter = ResampleFilterRegistry.getFilter(method);
				
				FilterResampler filterResampler =
					new FilterResampler(
							(int)sourceRect.getWidth(), 
							(int)sourceRect.getHeight(), 
	                		    resampledImage.getWidth(), resampledImage.getHeight(),
	                		    srcPixelSize,
	                		    channels,
	                		    	filter,
	                		    	filter.getFilterConstant());
				filterResampler.processImage(destAccessor, sourceWindow, getProgress(), this);
			} else {
				boolean multibyte = PixelFormatUtilities.isMultiByte(sourceImage.getPixelFormat());
				switch (method) {
				case BILINEAR:
					if (multibyte) {
						resampler = new MultiByteBilinearResampler(
							new MultiByteBilinearMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight(),
		                		    srcPixelSize));
					} else {
						resampler = new ByteBilinearResampler(
							new ByteBilinearMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight(),
		                		    srcPixelSize));
					}
					
					break;
				case NEAREST_NEIGHBOR:
					if (multibyte) {
						resampler = new MultiByteNearestNeighborResampler(
							new NearestNeighborMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight()));
					} else {
						resampler = new ByteNearestNeighborResampler(
							new NearestNeighborMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight()));
					}
					break;
				case AREA_AVERAGE:
					if (multibyte) {
						resampler = new MultiByteAreaAverageResampler(
							new MultiByteAreaAverageMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight(),
		                		    srcPixelSize));
					} else {
						resampler = new ByteAreaAverageResampler(
							new ByteAreaAverageMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight(),
		                		    srcPixelSize));
					}
					break;
				case AREA_SUM:
					if (multibyte) {
						resampler = new MultiByteAreaSumResampler(
							new MultiByteAreaSumMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight(),
		                		    srcPixelSize, 
		                		    channels));
					} else {
						resampler = new ByteAreaSumResampler(
							new ByteAreaSumMap(
								(int)sourceRect.getWidth(), 
								(int)sourceRect.getHeight(), 
		                		    resampledImage.getWidth(), resampledImage.getHeight(),
		                		    srcPixelSize, 
		                		    channels));
					}
					break;
			default:
				throw new IncompatiblePixelFormatException(
										method.toString() +
										strings[11] +
										sourceImage.getPixelFormat().toString() +
										strings[12]);
				}
				GenericResampler.genericResample(resampledImage.getHeight(), resampledImage.getWidth(), 
								resampler, sourceWindow, 
								destAccessor, srcPixelSize, channels, getProgress(), this);
			}
		} finally {
			// guarantee the destruction of the accessors
			if (destAccessor != null) {
				destAccessor.dispose();
			}
			if (sourceAccessor != null) {
				sourceAccessor.dispose();
			}
		}
	}
	
	@Override
    protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage resampledImage, Rectangle sourceRect, AtomicReference<ImageResults> resultsOutputReference) {
		// first things first.  If the caller didn't specify a resample method, we will
		// make an intelligent guess
		ResampleMethod method = this.method;
		sourceRect = new Rectangle(this.sourceRect);
		ImagingUtils.correctRect(sourceImage, sourceRect);

		if (this.method == ResampleMethod.DEFAULT) {
			if (sourceImage.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED ||
				sourceImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
				method = ResampleMethod.NEAREST_NEIGHBOR;
			} else if ((int)runDestSize.getWidth() < (int)sourceRect.getWidth() &&
				(int)runDestSize.getHeight() < (int)sourceRect.getHeight()) {
				
				if (PixelFormatUtilities.isContinuous(sourceImage.getPixelFormat()) ||
					sourceImage.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED) {
					// scaling down
					method = ResampleMethod.AREA_AVERAGE;
				} else {
					method = ResampleMethod.BILINEAR;
				}
			} else {
				method = ResampleMethod.BILINEAR;
			}
		}
		
		// dispatch on the source pixel format
		if (sourceImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
			resampleDirect(sourceImage, resampledImage, sourceRect, method);
		} else if (sourceImage.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED) {
			resampleIndexed(sourceImage, resampledImage, sourceRect, method);
		} else {
			resampleGeneral(sourceImage, resampledImage, sourceRect, method);
		}
		
		return null;
	}
	
	private static final String[] strings = new String[14];

	static {
		// the messages are stored XOR-encoded with a repeating five-value key
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int key;
			switch (position % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 71;
				break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String(chars).intern();
	}
}
