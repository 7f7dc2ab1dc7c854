package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.AtalaInternal;

/**
 * Resamples 8-bit channels through a filter kernel, separably: the weights of each destination
 * pixel come from the kernel centred on it, widened by the scale when shrinking.
 */
@AtalaInternal
public class FilterResampler extends Resampler {
	private final int bytesPerPixel;
	private final int channels;

	public FilterResampler(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel,
			int channels, ResampleFilter filter, double support) {
		// support is the kernel half-width in source pixels. The map normalises the weights so
		// they add up to 1.
		super(new NearestNeighborMap(srcWidth, srcHeight, dstWidth, dstHeight, NearestNeighborMap.FILTER, filter,
				support), 1);
		this.bytesPerPixel = bytesPerPixel;
		this.channels = channels;
	}

	public void processImage(PixelAccessor dst, PixelWindow src, ProgressEventHandler progress, ImageCommand command) {
		// Writes destination rows 0 to dstHeight - 1; source rows come through the window by
		// index.
		GenericResampler.genericResample(map.dstHeight, map.dstWidth, this, src, dst, bytesPerPixel, channels,
				progress, command);
	}
}
