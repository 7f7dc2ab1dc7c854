/*
 * Holds the parameters and sample data of a sound clip, and moves them between this form, a
 * mid-level SoundObject and a WavReader. Each conversion copies sampling rate, channels, bits per
 * sample, encoding format and data stream field by field, and the encoding passes through
 * SoundEncodingFormat conversions on the way. validate reports each of four invalid values as a
 * separate SoundProblem with a matching repair object, taking its texts by index from the messages
 * table built in the static block. fromWavReader admits only a fixed set of WAV settings and
 * returns null for anything else.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

public class Sound
implements Serializable, Validatable
{
  private static final long serialVersionUID = 1L;

    private double samplingRate;
    private int channels;
    private int bitsPerSample;
    private SoundEncodingFormat encodingFormat;
    private ImageInputStream dataStream;

    // Text used by validation and conversion, stored XOR-encoded
    private static final String[] messages;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            messages[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the encoding by XORing each character with one of five keys chosen by position, so
     * indexes 0, 5 and 10 use 15, indexes 1 and 6 use 56, and so on; the result is interned.
     */
    private static String decode(final String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * With these defaults (22050 Hz, one channel, 8 bits, RAW, no data), a new Sound passes the
     * first three validate checks but is reported for its missing data stream.
     */
    public Sound()
    {
        setSamplingRate(22050);
        setChannels(1);
        setBitsPerSample(8);
        setEncodingFormat(SoundEncodingFormat.RAW);
        setDataStream(null);
    }

    public final double getSamplingRate()
    {
        return samplingRate;
    }

    public final void setSamplingRate(double value)
    {
        samplingRate = value;
    }

    public final int getChannels()
    {
        return channels;
    }

    public final void setChannels(int value)
    {
        channels = value;
    }

    public final int getBitsPerSample()
    {
        return bitsPerSample;
    }

    public final void setBitsPerSample(int value)
    {
        bitsPerSample = value;
    }

    public final SoundEncodingFormat getEncodingFormat()
    {
        return encodingFormat;
    }

    public final void setEncodingFormat(SoundEncodingFormat value)
    {
        encodingFormat = value;
    }

    public final ImageInputStream getDataStream()
    {
        return dataStream;
    }

    public final void setDataStream(ImageInputStream value)
    {
        dataStream = value;
    }

    @AtalaInternal
    public static Sound fromMLPdfSoundStream(final SoundObject mlSoundStream)
    {
        Sound pdfSound = new Sound();
        pdfSound.setSamplingRate(mlSoundStream.getR());
        pdfSound.setChannels(mlSoundStream.getC());
        pdfSound.setBitsPerSample(mlSoundStream.getB());
        pdfSound.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(mlSoundStream.getE()));
        pdfSound.setDataStream(mlSoundStream.buildDecodableStream().toImageInputStream());
        return pdfSound;
    }

    @AtalaInternal
    public SoundObject toMLPdfSoundStream()
    {
    	SoundObject soundStream = new SoundObject();
        toMLPdfSoundStream(this, soundStream);
        return soundStream;
    }

    @AtalaInternal
    public static void toMLPdfSoundStream(final Sound pdfSound, final SoundObject mlSoundStream)
    {
    	mlSoundStream.setR(pdfSound.getSamplingRate());
    	mlSoundStream.setC(pdfSound.getChannels());
    	mlSoundStream.setB(pdfSound.getBitsPerSample());
    	mlSoundStream.setE(pdfSound.getEncodingFormat().toMLSoundEncodingFormat());
    	mlSoundStream.setStream(pdfSound.getDataStream());
    }

    /**
     * Ignores source and returns a fresh, empty context on every call.
     */
    public RepairContext makeRepairContext(Object source)
    {
        return new RepairContext();
    }

    /**
     * Each check runs on its own, so a Sound with zero channels and zero bits per sample yields
     * two problems, each with its own repair.
     */
    public void validate(ProblemList issues, RepairContext repairContext)
    {
        if (getSamplingRate() <= 0)
        {
            issues.add(new SoundProblem(this, messages[2], messages[3],
                    PdfRepairConsequences.serious(messages[10]), repairContext, new SamplingRateRepair(this)));
        }

        if (getChannels() <= 0)
        {
            issues.add(new SoundProblem(this, messages[8], messages[1],
                    PdfRepairConsequences.serious(messages[7]),
                            repairContext, new ChannelsRepair(this)));
        }

        if (getBitsPerSample() <= 0)
        {
            issues.add(new SoundProblem(this, messages[9], messages[6],
                    PdfRepairConsequences.serious(messages[5]),
                            repairContext, new BitsPerSampleRepair(this)));
        }

        // The null test comes first, so hasData is never given a null stream.
        if (getDataStream() == null || !hasData(getDataStream()))
        {
            issues.add(new SoundProblem(this, messages[11], messages[0],
                    PdfRepairConsequences.serious(messages[4]),
                    repairContext, new DataStreamRepair(this)));
        }
    }

    /**
     * ImageInputStream.length() returns -1 when the length is unknown, so such a stream counts as
     * holding no data, as does an empty one or one whose length query fails.
     */
    private static boolean hasData(final ImageInputStream stream)
    {
        boolean result = false;
        try
        {
            if (stream.length() > 0)
            {
                result = true;
            }
        }
        catch (IOException e)
        {
            // an unreadable stream counts as having no data
        }

        return result;
    }

    public static Sound fromWavReader(final WavReader reader)
    {
        // Accepts only PCM, mu-law or A-law, mono or stereo, 8 or 16 bits, and 8000, 11025 or
        // 22050 Hz; for example, 44100 Hz stereo PCM fails the last test and the method returns
        // null.
        if ((reader.getCompression() == WavCompression.PCM || reader.getCompression() == WavCompression.MULAW
                || reader.getCompression() == WavCompression.ALAW)
                && (reader.getChannels() == 1 || reader.getChannels() == 2)
                && (reader.getBitsPerSample() == 8 || reader.getBitsPerSample() == 16)
                && (reader.getSamplingRate() == 8000 || reader.getSamplingRate() == 11025 || reader.getSamplingRate() == 22050))
        {
            ImageInputStream dataStream = reader.getDataStream();
            // A reader that passes the checks but has no data stream also yields null rather than
            // a Sound without samples.
            if (dataStream == null)
            {
            	return null;
            }

            Sound sound = new Sound();
            sound.setDataStream(dataStream);
            sound.setBitsPerSample(reader.getBitsPerSample());
            sound.setChannels(reader.getChannels());
            sound.setEncodingFormat(toEncodingFormat(reader.getCompression()));
            sound.setSamplingRate(reader.getSamplingRate());
            return sound;
        }

        return null;
    }

    private static SoundEncodingFormat toEncodingFormat(final WavCompression compression)
    {
        // PCM maps to RAW; the default branch cannot be reached from fromWavReader, whose filter
        // admits only the three listed compressions.
        switch (compression)
        {
            case PCM:
                return SoundEncodingFormat.RAW;
            case MULAW:
                return SoundEncodingFormat.MULAW;
            case ALAW:
                return SoundEncodingFormat.ALAW;
            default:
                throw new IllegalArgumentException(messages[12]);
        }
    }

}
