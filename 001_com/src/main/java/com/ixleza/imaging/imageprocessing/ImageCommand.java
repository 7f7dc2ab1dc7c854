package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The ImageCommand is the base class for the majority of image processing
 * operations including color processing (changing color model), geometric
 * processing (resize, etc), and color/geometric transforms (convert to
 * grayscale, rotating the image, etc). 
 *
 */
public abstract class ImageCommand
{
	//#region Members
	private boolean mApplyToAnyPixelFormat = false;

	private ProgressEventHandler mProgress;
	//#endregion Members

	//#region Constructor
    /**
     * Creates an new ImageCommand.
     */
	public ImageCommand()
	{
		ImagingProduct.checkLicense();
	}
	//#endregion Constructor

	//#region Methods

    /**
     * Returns a ProgressEventHandler that an image processor can use to report the progress of the command
     * invovled in processing the image.
     */
	public ProgressEventHandler getProgress()
	{
		return mProgress;
	}

	/**
	 * Sets the progress handler for this command.
	 */
	public void setProgress(ProgressEventHandler value)
	{
		mProgress = value;
	}

    /**
     * Indicates if the command can be applied in-place on the input image.
     * The default is <code>false</code>.
     */
	public boolean getInPlaceProcessing()
	{
		return false;
	}

    /**
     * Indicates whether or not a command can apply itself to a source image without
     * changing the pixel format.  The default is to return true.
     */
	public boolean getCanApplyToAnyPixelFormat()
	{
		return true;
	}

    /**
     * Indicates whether or not a command with alter the pixel format of an
     * input image when applying itself.  If this is set to <code>true</code> then
     * an image with a pixel format that the command does not support will be
     * changed to a format that it does support.  If this is <code>false</code>,
     * then a incompatible image will fail.
     */
	public boolean getApplyToAnyPixelFormat()
	{
		return mApplyToAnyPixelFormat;
	}

	public void setApplyToAnyPixelFormat(boolean value)
	{
		if (!getCanApplyToAnyPixelFormat() && value)
		{
			throw new IllegalArgumentException();
		}
		mApplyToAnyPixelFormat = value;
	}

    /**
     * Indicates whether or not the command supports the given pixel format.
     */
	public boolean isPixelFormatSupported(PixelFormat pixelFormat)
	{
		PixelFormat[] supportedPixelFormats = getSupportedPixelFormats();
		return Arrays.asList(supportedPixelFormats).indexOf(pixelFormat) >= 0;
	}

    /**
     * Indicates the supported pixel formats with a given command.  Each derived implementation
     * is required to implement this method to indicate function.
     */
	public abstract PixelFormat[] getSupportedPixelFormats();

    /**
     * This mehtod is called before any processing to allow a command to validate
     * its properties.  This allows for properties to be set in any order
     * and assume that the command's properties all make sense in processing.
     */
	protected abstract void verifyProperties(AtalaImage sourceImage);

    /**
     * The final step at which a command will forward itself on to the
     * derived instance to process the image.  The derived implementation may
     * return a result image, or <code>null</code> to keep the destination image.
     */
	protected abstract AtalaImage performActualCommand(AtalaImage sourceImage,
			AtalaImage destinationImage,
						   java.awt.Rectangle regionOfInterest,
			AtomicReference<ImageResults> results);

    /**
     * Verifies that an image is safe to operate on.
     */
	protected final void verifyImage(AtalaImage image)
	{
		if (image == null)
		{
			throw new IllegalArgumentException(mMessages[0]);
		}
		if (image.getPixelMemory() == null || image.getPixelMemory().getIsDisposed())
		{
			throw new IllegalArgumentException(mMessages[1]);
		}
	}

    /**
     * Constructs a new ImageResults object that wraps the results of applying a command
     * Image should be <code>null</code> because it has not yet been determined if
     * the operation can/will happen in place.
     */
	protected ImageResults constructImageResults()
	{
		return new ImageResults(null, getInPlaceProcessing());
	}

    /**
     * Constructs a new result image for a command.  This returns an image with the
     * dimensions and pixel format of the given source image.
     */
	protected AtalaImage constructFinalImage(AtalaImage sourceImage)
	{
		//create the final image from the given dimensions and pixel format
		return new AtalaImage(sourceImage.getWidth(), sourceImage.getHeight(), sourceImage.getPixelFormat());
	}

    /**
     * Called to adapt the an image to a pixel format that the command can process.  This
     * is called ONLY when an incoming image's pixel format is not supported. If the command
     * does not set the ApplyToAnyPixelFormat property then an exception will be thrown.  By
     * default the command uses the first supported pixel format to process the image.
     */
	protected PixelFormat selectBestAlternatePixelFormat(AtalaImage sourceImage,
			PixelFormat sourcePixelFormat,
											 PixelFormat[] supportedPixelFormats)
	{
		return supportedPixelFormats[0];
	}

    /**
     * Called to select the pixel format that the command will process
     * preferentially, even if it is not the immediate pixel format of the source
     * input image.  By default the source pixel format is returned.
     */
	protected PixelFormat selectPreferredPixelFormat(AtalaImage sourceImage,
			PixelFormat sourcePixelFormat,
											 PixelFormat[] supportedPixelFormats)
	{
		return sourcePixelFormat;
	}

    /**
     * Called to convert an image to a supported pixel format.  The default
     * implementation calls the image's getChangedPixelFormat() method with the
     * image's color profile and returns the value.
     */
	protected AtalaImage getChangedPixelFormat(AtalaImage image, PixelFormat pixelFormat)
	{
		return image.getChangedPixelFormat(pixelFormat, image.getColorProfile());
	}

    /**
     * Called to adapt the incoming image to a pixel format that the command supports.
     *
     * @return the converted image, or <code>null</code> if the source image can be used as is
     */
	protected AtalaImage constructChangedSourceImage(AtalaImage sourceImage)
	{
		AtalaImage changedSourceImage;
		PixelFormat preferredPixelFormat = selectPreferredPixelFormat(sourceImage,
				sourceImage.getPixelFormat(),
				getSupportedPixelFormats());
		if (isPixelFormatSupported(preferredPixelFormat))
		{
			// If the preferred format is already the source format, no conversion is needed
			if (preferredPixelFormat == sourceImage.getPixelFormat())
			{
				return null;
			}
			changedSourceImage = getChangedPixelFormat(sourceImage, preferredPixelFormat);
			if (changedSourceImage == null)
			{
				throw new NullPointerException(mMessages[6]);
			}
			return changedSourceImage;
		}
		else if (!getApplyToAnyPixelFormat())
		{
			//the image is not of an acceptable format, and doesn't let anyone handle it
			throw new IncompatiblePixelFormatException(this.getClass().getName() + mMessages[7] + preferredPixelFormat.toString() + mMessages[2]);
		}
		else
		{
			//fall back to an alternate supported pixel format
			PixelFormat alternatePixelFormat = selectBestAlternatePixelFormat(sourceImage,
					preferredPixelFormat,
				getSupportedPixelFormats());
			if (isPixelFormatSupported(alternatePixelFormat))
			{
				changedSourceImage = getChangedPixelFormat(sourceImage, alternatePixelFormat);
				if (changedSourceImage == null)
				{
					throw new NullPointerException(mMessages[4]);
				}
				return changedSourceImage;
			}
			else //for any alternate format selection, this state is not acceptable
			{
				throw new IncompatiblePixelFormatException(mMessages[3] + preferredPixelFormat.toString() + mMessages[5]);
			}
		}
	}

    /**
     * Applies this command against the given image and returns the results.  The output image of the
     * the result may be a disposable image different from the original depending on the operation.
     */
	public ImageResults apply(AtalaImage image)
	{
		AtalaImage finalImage = null;
		ImageResults resultHolder = constructImageResults();
		AtomicReference<ImageResults> results = new AtomicReference<ImageResults>(resultHolder);

        //verify that the image is ok to execute the command on
		verifyImage(image);

        //verify that the command properties are ok to operate on the given image
		verifyProperties(image);

        // If the image is not of a supported pixel format or is ok but the user will accept anything
		// then ALWAYS change the source image so that it's immediately apparent to the derived classes
		// what they are working with
		AtalaImage changedImage = constructChangedSourceImage(image);

        //resolve the source image prior to command execution
		AtalaImage sourceImage = (changedImage != null) ? changedImage : image;
		boolean isRegionOfInterestUsed = false;
		boolean hasRegionOfInterest = false;
		boolean isRegionOverlaid = false;
		AtalaImage regionImage = null; //keep this around so it can be disposed if necessary

		//use the region of interest to create an image corresponding to the region of interest
		java.awt.Rectangle region = new java.awt.Rectangle(new Point(0, 0), image.getSize());

		//check for ROI
		if (this instanceof ImageRegionCommand)
		{
			ImageRegionCommand regionCommand = (ImageRegionCommand)this;
			if (regionCommand.getRegionOfInterest() != null)
			{
				hasRegionOfInterest = true;
				//get the rectangle to attempt to encompass the region of interes
				region = regionCommand.getRegionOfInterest().getRegion().getBounds();
				// if the region of interest is not rectangular or is smoothed, then we must also create a smaller,
				// new, and separate source image
				isRegionOfInterestUsed = (isNonRectangularRegion(regionCommand.getRegionOfInterest())
						|| regionCommand.getRegionOfInterest().getSmoothingLevel() > 0.0);
			}
		}

        //trim down the size of the source image so that it is within the allowed region
		if (isRegionOfInterestUsed)
		{
			regionImage = (new CropCommand(region)).apply(sourceImage).getImage();
			sourceImage = regionImage;
		}

        //allocate a new image of the correct dimensions
		if (!getInPlaceProcessing())
		{
			//target image with the dimensions and pixel format of the source image
			finalImage = constructFinalImage(sourceImage);
		}
		AtalaImage lockedImage = finalImage; //the destination locked below, unlocked when done

		try
		{
			try
			{
				//obtain the direct locks on the objects
				sourceImage.getPixelMemory().lock();

				//lock the destination image as well, if one exists
				if (finalImage != null)
				{
					finalImage.getPixelMemory().lock();
				}
				//Do the actual command execution
				AtalaImage resultImage = performActualCommand(sourceImage,
						finalImage, (sourceImage == regionImage) ?
															new java.awt.Rectangle(new Point(0, 0), sourceImage.getSize()) :
															region,
					results);
				//the derived image process may have opted not to return a final image
				if (resultImage != null)
				{
					if (finalImage != null && finalImage != resultImage)
					{
						finalImage.dispose();
					}
					finalImage = resultImage;
				}

	            // if a region of interest is set, determine whether the result must be overlaid
				// onto the source image
				if (this instanceof ImageRegionCommand && hasRegionOfInterest)
				{
					AtalaImage roiFinalImage = null;
					//retrieve the source image to use for the region of interest
					AtalaImage roiSourceImage = image;

					//in-place processing, select the datat that was processed
					if (changedImage != null && getInPlaceProcessing())
					{
						roiSourceImage = changedImage;
					}
					//compare the results to ensure that an operation only occurs if necessary

					if (isRegionOfInterestUsed || //the source was cropped to the region
							(finalImage != null && finalImage.getSize() != roiSourceImage.getSize() &&
							finalImage.getHeight() == region.getHeight() && finalImage.getWidth() == region.getWidth()) || //the result maps to the region
							(finalImage != null && finalImage != roiSourceImage))//OR it doesn't produce in-place results
					{
						isRegionOverlaid = true;
						roiFinalImage = finalImage;
						if (roiFinalImage == null)
						{
							//do the processing in a region of interest
							roiFinalImage = sourceImage;
						}

						boolean needToDispose = false;
						//ensure the pixel format of the final image conforms to the source image
						if (roiFinalImage.getPixelFormat() != roiSourceImage.getPixelFormat())
						{
							//the source image starts as a copy of the incoming image, so change the pixel format
							roiFinalImage = roiFinalImage.getChangedPixelFormat(roiSourceImage.getPixelFormat());
							needToDispose = true;
						}

						//copy in the resize, recolored, or whatever modified region into the copy of the target
						(((ImageRegionCommand)this).getRegionOfInterest()).overlayRegion(roiSourceImage, roiFinalImage,
								new java.awt.Point((int)region.getX(), (int)region.getY()));

						//dispose of a changed pixel format image
						if (needToDispose)
						{
							roiFinalImage.dispose();
						}
					}
				}
			}
			catch (RuntimeException e)
			{
				//release the destination image if processing failed
				if (finalImage != null)
				{
					finalImage.dispose();
				}
				throw e;
			}
		}
		finally
		{
			//release the direct locks; an image disposed on the way has released its own
			if (!sourceImage.getPixelMemory().getIsDisposed())
			{
				sourceImage.getPixelMemory().unlock();
			}
			if (lockedImage != null && !lockedImage.getPixelMemory().getIsDisposed())
			{
				lockedImage.getPixelMemory().unlock();
			}
			// if the source was changed and in-place processing is not done, then another image was created temporarily
			if (changedImage != null && !getInPlaceProcessing())
			{
				changedImage.dispose();
				changedImage = null;
			}
			// if processing done on a region of interest, then the cropped image is temporary,
			// so dispose it immediately to reclaim the memory
			if (isRegionOfInterestUsed && regionImage != null)
			{
				regionImage.dispose();
			}
		}

        //tag the result object with a source or destination image
		if (getInPlaceProcessing())
		{
			if (changedImage != null)
			{
				//return the new image that was generated as the source image rather than the final
				results.get().setIsImageSourceImage(false);
				results.get().setImage(changedImage);
				results.get().getImage().setResolution(image.getResolution());
			}
			else
			{
				//just the source image was returned by the command
				results.get().setIsImageSourceImage(true);
				results.get().setImage(image);
			}
		}
		else //assume a command that creates a new image
		{
			//if the region of interest was overlaid onto the source image
			if (isRegionOverlaid)
			{
				//the source image should be the return value, so the overlaid final image is released
				if (finalImage != image)
				{
					finalImage.dispose();
				}
				results.get().setIsImageSourceImage(true);
				results.get().setImage(image);
			}
			else
			{
				//for normal images, always return the final image, not the source image
				results.get().setIsImageSourceImage(false);
				results.get().setImage(finalImage);
				results.get().getImage().setResolution(image.getResolution());
			}
		}

		return results.get();
	}

    /**
     * Indicates whether the image region is a complex shape or is rectangular in nature.
     * This affects how the region is processed.
     */
	private final boolean isNonRectangularRegion(RegionOfInterest roi)
	{
		if (roi == null)
		{
			return false;
		}
		Shape region = roi.getRegion();
		if (region == null)
		{
			return false;
		}
		else if (region instanceof Rectangle)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	//#endregion Methods

	//#region Messages
	private static final String[] mMessages;

	static
	{
		String[] m = new String[8];
		for (int i = 0; i < m.length; i++)
		{
			m[i] = decodeMessage("");
		}
		mMessages = m;
	}

	// messages are stored XOR-encoded with a repeating five-value key
	private static String decodeMessage(String s)
	{
		char[] c = s.toCharArray();
		for (int j = 0; j < c.length; j++)
		{
			c[j] ^= (char) ((((j % 5) == 0) ? 99 :
											 ((j % 5) == 1) ? 4 :
											 ((j % 5) == 2) ? 88 :
											 ((j % 5) == 3) ? 28 : 70));
		}
		return new String(c).intern();
	}
	//#endregion Messages
}
