/*
 * Tests reading RIFF/WAVE data with AtalaWavReader, turning it into a Sound, carrying that through
 * a mid-level SoundObject and back, and repairing a Sound that has no data. The wav helper builds
 * each test file in memory, so header fields can be varied per case. A reader exposes the fmt
 * fields plus a stream over the data chunk alone. Sound.fromWavReader turns a reader into a Sound,
 * or into null when the format is not accepted.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.validation.ProblemList;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import org.junit.jupiter.api.Test;

class SoundTest {

    // a RIFF/WAVE file: fmt chunk with `extra` bytes after the count field (none, no count, if extra < 0), then data
    static byte[] wav(int format, int channels, int rate, int bits, int extra, byte[] samples) {
        // The fmt body is 16 bytes of basic fields, plus a 2-byte extra count and the extra bytes;
        // for extra = 2 that is 20.
        int fmtSize = extra < 0 ? 16 : 18 + extra;
        // The size is the 12-byte RIFF header and 8-byte fmt header (20), the fmt body, the 8-byte
        // data header and the samples; for extra = 2 and 6 samples, 20 + 20 + 8 + 6 = 54.
        ByteBuffer b = ByteBuffer.allocate(20 + fmtSize + 8 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size field counts everything after the tag and the size field itself, hence
        // capacity minus 8.
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        // Bytes per second and block alignment are derived from the other fields: 11025 Hz, 2
        // channels and 8 bits give 22050 and 2.
        b.put("fmt ".getBytes()).putInt(fmtSize).putShort((short) format).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
        if (extra >= 0) {
            b.putShort((short) extra);
            // The extra bytes run 0x40, 0x41 and onwards, so the test can recognise exactly which
            // ones the reader returns.
            for (int i = 0; i < extra; i++) b.put((byte) (0x40 + i));
        }
        b.put("data".getBytes()).putInt(samples.length).put(samples);
        return b.array();
    }

    @Test
    void readsWavAndCarriesItAsSound() throws Exception {
        byte[] samples = {1, 2, 3, 4, 5, 6};
        // Format code 1 reads back as PCM, and code 7 further down as MULAW.
        AtalaWavReader r = new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 2, 11025, 8, 2, samples)));
        assertEquals(WavCompression.PCM, r.getCompression());
        assertEquals(2, r.getChannels());
        assertEquals(11025, r.getSamplingRate());
        assertEquals(22050, r.getBytesPerSecond());
        assertEquals(2, r.getBlockAlignment());
        assertEquals(8, r.getBitsPerSample());
        assertArrayEquals(new byte[] {0x40, 0x41}, r.getExtraFormatBytes());
        ImageInputStream data = r.getDataStream();
        // The data stream covers only the data chunk, so its length is the six sample bytes.
        byte[] read = new byte[(int) data.length()];
        data.readFully(read);
        assertArrayEquals(samples, read);

        AtalaWavReader plain = new AtalaWavReader(new ByteArrayImageInputStream(wav(7, 1, 8000, 16, -1, samples)));
        assertEquals(WavCompression.MULAW, plain.getCompression());
        // Without a count field in the fmt chunk the reader returns null rather than an empty
        // array.
        assertNull(plain.getExtraFormatBytes());
        assertEquals(6, plain.getDataStream().length());
        // a stream of unknown length (-1) is read by its header
        AtalaWavReader cached = new AtalaWavReader(new MemoryCacheImageInputStream(new ByteArrayInputStream(wav(1, 1, 8000, 8, -1, samples))));
        assertEquals(WavCompression.PCM, cached.getCompression());

        // The 8-bit PCM stereo reader becomes a Sound with RAW encoding.
        Sound sound = Sound.fromWavReader(r);
        assertEquals(SoundEncodingFormat.RAW, sound.getEncodingFormat());
        // The mid-level object carries rate, channels and bits as R, C and B, with the sample
        // bytes as its data.
        SoundObject ml = sound.toMLPdfSoundStream();
        assertEquals(11025, ml.getR());
        assertEquals(2, ml.getC());
        assertEquals(8, ml.getB());
        assertArrayEquals(samples, ml.getData());
        // Converting back yields the same channel count and a data stream holding the original six
        // bytes.
        Sound back = Sound.fromMLPdfSoundStream(ml);
        assertEquals(2, back.getChannels());
        ImageInputStream backData = back.getDataStream();
        read = new byte[(int) backData.length()];
        backData.readFully(read);
        assertArrayEquals(samples, read);
        assertEquals(SoundEncodingFormat.MULAW, Sound.fromWavReader(plain).getEncodingFormat());
    }

    @Test
    void unsupportedWavGivesNoSound() {
        // Each of these three readers gives null: PCM at 44100 Hz with 16 bits, 24 bits per
        // sample, and format code 2.
        assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 1, 44100, 16, -1, new byte[4])))));
        assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(1, 1, 8000, 24, -1, new byte[3])))));
        assertNull(Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav(2, 1, 8000, 8, -1, new byte[3])))));
    }

    @Test
    void soundWithoutDataIsReportedAndRepaired() {
        Sound sound = new Sound();
        ProblemList problems = new ProblemList();
        // makeRepairContext takes null here, and exactly one problem is listed for the Sound
        // without data.
        sound.validate(problems, sound.makeRepairContext(null));
        assertEquals(1, problems.size());
        ((SoundProblem) problems.get(0)).repair();
        problems.clear();
        sound.validate(problems, sound.makeRepairContext(null));
        assertTrue(problems.isEmpty());
    }
}
