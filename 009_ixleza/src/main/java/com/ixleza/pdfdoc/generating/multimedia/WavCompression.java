package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The compression (format tag) of the samples in a WAVE file.
 */
public enum WavCompression {
    UNKNOWN, PCM, ADPCM, ALAW, MULAW, IMAADPCM, ITUG723, GSM610, ITUG721, MPEG, EXPERIMENTAL
}
