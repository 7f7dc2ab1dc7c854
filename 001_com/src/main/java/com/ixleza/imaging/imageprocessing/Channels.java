package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/**
 * The channels of a pixel in their stored order (B, G, R, A; C, M, Y, K; gray, alpha), as
 * AtalaImage.splitChannels numbers its planes.
 */
public enum Channels {
	/**
	 * CHANNEL_1 is blue in BGR formats, cyan in CMYK and gray in gray formats.
	 */
	CHANNEL_1, CHANNEL_2, CHANNEL_3, CHANNEL_4;

	public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);
}
