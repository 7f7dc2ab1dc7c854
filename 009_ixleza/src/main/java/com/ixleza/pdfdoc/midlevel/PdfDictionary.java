/*
 * Holds a parsed dictionary's entries in insertion order and, when marked as a stream, its raw
 * bytes and start position. getDecodedData unwraps one-element Filter and DecodeParms arrays,
 * inflates FlateDecode data, then passes the result to unpredict. unpredict reverses a TIFF or PNG
 * predictor row by row, using sample and setSample for samples smaller than a byte.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A parsed PDF dictionary; followed by "stream" it also holds the stream's bytes.
 */
@AtalaInternal
public class PdfDictionary extends PdfObject {
    /**
     * A LinkedHashMap keeps the file's entry order for iteration and toString; putting a key again
     * replaces its value but keeps its place.
     */
    private final Map<String, PdfObject> entries = new LinkedHashMap<String, PdfObject>();
    private boolean isStream;
    private long streamStart;
    private byte[] streamData;

    @Override
    public PdfObjectType getType() {
        return isStream ? PdfObjectType.STREAM : PdfObjectType.DICTIONARY;
    }

    public PdfObject get(String key) {
        return entries.get(key);
    }

    public void put(String key, PdfObject value) {
        entries.put(key, value);
    }

    public void put(PdfNameObject key, PdfObject value) {
        entries.put(key.getValue(), value);
    }

    public Map<String, PdfObject> getEntries() {
        return entries;
    }

    // the entry, dereferenced through the document, if it is of the given class
    public <T> T getAndDereference(Class<T> type, MidLevelDocument document, String key, XrefEntry owner) {
        PdfObject value = get(key);
        // A missing key returns null without asking the document to dereference anything.
        if (value == null)
            return null;
        return ReflectionCaster.as(document.dereferenceFileObjectIfNeeded(value, new AtomicReference<XrefEntry>(owner)), type);
    }

    public void setIsStream(boolean isStream) {
        this.isStream = isStream;
    }

    public long getStreamStart() {
        return streamStart;
    }

    public void setStreamStart(long streamStart) {
        this.streamStart = streamStart;
    }

    public byte[] getStreamData() {
        return streamData;
    }

    public void setStreamData(byte[] streamData) {
        this.streamData = streamData;
    }

    // the stream's bytes with a FlateDecode filter and the PNG (10-15) or TIFF (2) predictor of its DecodeParms undone
    public byte[] getDecodedData() throws DataFormatException {
        PdfObject filter = get("Filter");
        PdfObject parms = get("DecodeParms");
        // A one-element array counts as its single filter or parameter dictionary; longer arrays
        // stay arrays, so a longer Filter array fails the FlateDecode test below.
        if (filter instanceof PdfArray && ((PdfArray) filter).length() == 1)
            filter = ((PdfArray) filter).get(0);
        if (parms instanceof PdfArray && ((PdfArray) parms).length() == 1)
            parms = ((PdfArray) parms).get(0);
        // Without a filter the stored bytes come back as they are, and no parameters are applied.
        if (filter == null)
            return streamData;
        if (!(filter instanceof PdfNameObject) || !((PdfNameObject) filter).getValue().equals("FlateDecode"))
            throw new DataFormatException("unsupported filter " + filter);
        Inflater inflater = new Inflater();
        inflater.setInput(streamData);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            // A stream cut short ends the loop here instead of spinning, and whatever was inflated
            // so far is returned.
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                break;
            out.write(buf, 0, n);
        }
        inflater.end();
        // Parameters that are not a dictionary, a missing entry included, skip the predictor step.
        return parms instanceof PdfDictionary ? unpredict(out.toByteArray(), (PdfDictionary) parms) : out.toByteArray();
    }

    private static byte[] unpredict(byte[] data, PdfDictionary parms) {
        int predictor = parms.intEntry("Predictor", 1);
        int colors = parms.intEntry("Colors", 1), bits = parms.intEntry("BitsPerComponent", 8);
        int columns = parms.intEntry("Columns", 1);
        // bpp is whole bytes per pixel, at least 1, and rowLength rounds up to whole bytes: 3
        // colours of 8 bits over 4 columns give bpp 3 and rowLength 12, while 1 colour of 1 bit
        // over 10 columns gives rowLength 2.
        int bpp = Math.max(1, colors * bits / 8), rowLength = (colors * bits * columns + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (predictor == 2) {
            // TIFF: each sample is the difference from the same colour's sample to its left
            for (int start = 0; start + rowLength <= data.length; start += rowLength) {
                byte[] row = Arrays.copyOfRange(data, start, start + rowLength);
                for (int i = colors; i < colors * columns; i++)
                    setSample(row, i, bits, sample(row, i, bits) + sample(row, i - colors, bits));
                out.write(row, 0, rowLength);
            }
        } else if (predictor >= 10) {
            // PNG: each row starts with its filter type (None, Sub, Up, Average, Paeth)
            byte[] prior = new byte[rowLength];
            // Each encoded row is one filter-type byte followed by rowLength bytes; prior starts
            // as zeros, so Up on the first row leaves it unchanged.
            for (int start = 0; start + rowLength < data.length; start += rowLength + 1) {
                byte[] row = Arrays.copyOfRange(data, start + 1, start + 1 + rowLength);
                for (int i = 0; i < rowLength; i++) {
                    // a is the byte bpp back in this row, already decoded because i rises; b is
                    // the byte above and c the one above-left; a and c are 0 where there is no
                    // byte to the left.
                    int a = i < bpp ? 0 : row[i - bpp] & 0xff, b = prior[i] & 0xff, c = i < bpp ? 0 : prior[i - bpp] & 0xff;
                    int p = a + b - c, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                    switch (data[start]) {
                    case 1:
                        // The compound addition casts back to byte, so every sum wraps modulo 256.
                        row[i] += a;
                        break;
                    case 2:
                        row[i] += b;
                        break;
                    case 3:
                        row[i] += (a + b) / 2;
                        break;
                    case 4:
                        // Paeth takes whichever of a, b and c is closest to a plus b minus c,
                        // preferring a, then b, on ties.
                        row[i] += pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                        break;
                    default:
                        break;
                    }
                }
                out.write(row, 0, rowLength);
                prior = row;
            }
        } else
            return data;
        return out.toByteArray();
    }

    private int intEntry(String key, int defaultValue) {
        return get(key) instanceof IntValue ? ((IntValue) get(key)).getIValue() : defaultValue;
    }

    // the sample of the given number of bits at the index of a row
    private static int sample(byte[] row, int index, int bits) {
        int value = 0;
        // Bits are read most significant first: with 4 bits, index 1 is the low half of byte 0.
        for (int bit = index * bits; bit < (index + 1) * bits; bit++)
            value = value << 1 | row[bit / 8] >> 7 - bit % 8 & 1;
        return value;
    }

    private static void setSample(byte[] row, int index, int bits, int value) {
        for (int bit = (index + 1) * bits - 1; bit >= index * bits; bit--, value >>= 1)
            row[bit / 8] = (byte) (row[bit / 8] & ~(0x80 >> bit % 8) | (value & 1) << 7 - bit % 8);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
