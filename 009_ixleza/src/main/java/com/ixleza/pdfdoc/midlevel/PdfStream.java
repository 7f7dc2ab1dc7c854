package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF stream: its data (bytes, a slice of an input stream, or what a subclass's writeStream writes),
 * its filters and the entries of its dictionary, written as an indirect object.
 */
@AtalaInternal
public class PdfStream extends DelayableObject implements StreamableObject {
    private byte[] data = new byte[0];
    private ImageInputStream stream;
    private long offset;
    private int streamLength;
    private final List<Object> filter = new ArrayList<Object>();
    private MlArray decodeParms;
    private final PdfInteger length = new PdfInteger(0);
    private byte[] pending;

    public PdfStream() {
    }

    public PdfStream(ImageInputStream stream) throws IOException {
        this(stream, 0, (int) stream.length());
    }

    /** A stream whose data is the given slice of an input stream, written as it stands. */
    public PdfStream(ImageInputStream stream, long offset, int length) {
        this.stream = stream;
        this.offset = offset;
        this.streamLength = length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    /** The filters the data was encoded with, first to decode first. */
    public List<Object> getFilter() {
        return filter;
    }

    public MlArray getDecodeParms() {
        return decodeParms;
    }

    public void setDecodeParms(MlArray decodeParms) {
        this.decodeParms = decodeParms;
    }

    /** The Length, set once the data is written when a subclass writes it. */
    public PdfInteger getLength() {
        return length;
    }

    public String readToEnd() throws IOException {
        return new String(stream == null ? data : slice(), StandardCharsets.ISO_8859_1);
    }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        XrefEntry entry = writer.getReference(this);
        PdfNames.writeReferenceDefinitionBegin(this, entry, writer);
        byte[] raw = stream == null ? data : slice();
        // no data of its own: the subclass's writeStream writes it, and the Length follows as an object
        pending = raw.length == 0 && stream == null ? null
                : writer.isEncrypting() ? encrypted(raw, entry, writer) : raw;
        PdfStreamWriter out = writer.getWriter();
        out.print("<< ");
        writeProperties(entry, writer);
        if (!filter.isEmpty()) {
            PdfNames.writeName("Filter", entry, writer);
            PdfNames.writeObject(filter, entry, writer, new FieldDictionary());
        }
        if (decodeParms != null) {
            PdfNames.writeName("DecodeParms", entry, writer);
            PdfNames.writeObject(decodeParms, entry, writer, new FieldDictionary());
        }
        PdfNames.writeName("Length", entry, writer);
        if (pending == null)
            PdfNames.writeReferencedObject(length, entry, writer);
        else
            out.print(pending.length);
        out.println(" >>");
        out.println("stream");
        writeStream(entry, writer);
        out.println();
        out.print("endstream");
        PdfNames.writeReferenceDefinitionEnd(this, entry, writer);
    }

    /** The data encrypted with the cipher of the object of this entry. */
    private static byte[] encrypted(byte[] data, XrefEntry entry, PdfDocumentWriter writer) {
        return EncryptionHelper.getCryptographer((EncryptionDictionary) writer.getEncryption(), null, entry.getID(),
                entry.getGeneration()).encrypt(data);
    }

    private byte[] slice() throws IOException {
        byte[] bytes = new byte[streamLength];
        stream.seek(offset);
        stream.readFully(bytes);
        return bytes;
    }

    /** Writes the data: the stream's own bytes; a subclass may write its data here instead. */
    protected void writeStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        if (pending != null)
            writer.getWriter().getBaseStream().write(pending);
    }

    /**
     * Writes the data pulled from source (a PullSource) through the encoders of the filters, last filter first;
     * gives the number of bytes written and sets the Length to it. With encrypt, the encoded data is encrypted
     * as the stream's own data is, when the writer is encrypting.
     */
    protected long writeStreamContents(Object source, XrefEntry owner, PdfDocumentWriter writer, List<Object> filters,
            MlArray parms, CodecFactory codecs, boolean encrypt) throws IOException {
        javax.imageio.stream.ImageOutputStream out = writer.getWriter().getBaseStream();
        MemoryImageOutputStream encoded = encrypt && writer.isEncrypting() ? new MemoryImageOutputStream() : null;
        long start = out.getStreamPosition();
        PushStage head = new MLOutputStreamWrapper(encoded != null ? encoded : out);
        for (int i = filters.size() - 1; i >= 0; i--) {
            PushStage encoder = codecs.getEncoder((FilterType) filters.get(i));
            encoder.wrap(head);
            head = encoder;
        }
        ((PullSource) source).copyTo(head, 4096);
        if (encoded != null)
            out.write(encrypted(encoded.toArray(), owner, writer));
        long count = out.getStreamPosition() - start;
        length.setIValue((int) count);
        return count;
    }
}
