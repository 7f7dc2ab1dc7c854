package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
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

    // the stream's bytes with a FlateDecode filter undone
    public byte[] getDecodedData() throws DataFormatException {
        PdfObject filter = get("Filter");
        if (filter instanceof PdfArray && ((PdfArray) filter).length() == 1)
            filter = ((PdfArray) filter).get(0);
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
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                break;
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
