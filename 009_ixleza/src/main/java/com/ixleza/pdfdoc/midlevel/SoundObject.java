/*
 * Keeps the sound parameters as extra entries of the stream dictionary and the samples as the
 * stream's in-memory data. The getters accept a number of any boxed type and fall back to a
 * default when an entry is missing or is not numeric. setStream copies an input stream into that
 * data, and buildDecodableStream reads it back as a pull source.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** A sound object: a stream of samples with its rate (R), channels (C), sample size (B) and encoding (E). */
@AtalaInternal
public class SoundObject extends PdfStream {
    public double getR() {
        Object value = getExtraEntries().get("R");
        // R has no default, so an absent value reads as 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public void setR(double value) {
        getExtraEntries().put("R", value);
    }

    public int getC() {
        // When absent, C reads as 1 and B as 8.
        return entry("C", 1);
    }

    public void setC(int value) {
        getExtraEntries().put("C", value);
    }

    public int getB() {
        return entry("B", 8);
    }

    public void setB(int value) {
        getExtraEntries().put("B", value);
    }

    public SoundEncoding getE() {
        // Matches either the enum constant itself, as setE stores it, or a value whose string form
        // is exactly a constant's name; anything else reads as Raw.
        Object e = getExtraEntries().get("E");
        for (SoundEncoding encoding : SoundEncoding.values())
            if (encoding == e || encoding.name().equals(String.valueOf(e)))
                return encoding;
        return SoundEncoding.Raw;
    }

    public void setE(SoundEncoding value) {
        getExtraEntries().put("E", value);
    }

    /** Takes the samples from the stream, read to its end. */
    public void setStream(ImageInputStream stream) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            // Reads from the start, whatever the current position, until read returns no bytes. An
            // IOException is rethrown as IllegalArgumentException.
            stream.seek(0);
            for (int n; (n = stream.read(buf)) > 0;)
                bytes.write(buf, 0, n);
        } catch (IOException e) {
            throw new IllegalArgumentException("unreadable sound stream", e);
        }
        setData(bytes.toByteArray());
    }

    public PullSource buildDecodableStream() {
        return new ImageStreamSource(new ByteArrayImageInputStream(getData()));
    }

    private int entry(String key, int defaultValue) {
        Object value = getExtraEntries().get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
