package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.SoundEncoding;

/**
 * The encoding of the samples of a sound: unsigned, mu-law or A-law.
 */
public enum SoundEncodingFormat {
    RAW, MULAW, ALAW;

    public static SoundEncodingFormat fromMLSoundEncodingFormat(SoundEncoding encoding) {
        // Any other encoding, null included, maps to RAW.
        if (encoding == SoundEncoding.muLaw) {
            return MULAW;
        }
        return encoding == SoundEncoding.ALaw ? ALAW : RAW;
    }

    public SoundEncoding toMLSoundEncodingFormat() {
        // RAW and any other value map back to SoundEncoding.Raw.
        return this == MULAW ? SoundEncoding.muLaw : this == ALAW ? SoundEncoding.ALaw : SoundEncoding.Raw;
    }
}
