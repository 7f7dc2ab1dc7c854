package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * The header fields and the sample data of a WAVE file.
 */
public interface WavReader {
    ImageInputStream getDataStream();

    WavCompression getCompression();

    int getChannels();

    int getSamplingRate();

    /**
     * For PCM, bytes per second is rate times block alignment: 44100 × 4 = 176400.
     */
    int getBytesPerSecond();

    int getBlockAlignment();

    short getBitsPerSample();

    byte[] getExtraFormatBytes();
}
