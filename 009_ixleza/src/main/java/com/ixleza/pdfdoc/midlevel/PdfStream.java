package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A PDF stream: its data and dictionary entries, written as an indirect object. */
@AtalaInternal
public class PdfStream implements StreamableObject {
    private byte[] data = new byte[0];
    private final Map<String, Object> extraEntries = new LinkedHashMap<String, Object>();

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Map<String, Object> getExtraEntries() {
        return extraEntries;
    }

    public String readToEnd() throws IOException {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        XrefEntry entry = writer.getReference(this);
        PdfNames.writeReferenceDefinitionBegin(this, entry, writer);
        byte[] bytes = writer.isEncrypting() ? EncryptionHelper.getCryptographer((EncryptionDictionary) writer.getEncryption(),
                null, entry.getID(), entry.getGeneration()).encrypt(data) : data;
        PdfStreamWriter out = writer.getWriter();
        out.print("<< ");
        for (Map.Entry<String, Object> e : extraEntries.entrySet()) {
            PdfNames.writeName(e.getKey(), entry, writer);
            PdfNames.writeObject(e.getValue(), entry, writer, new FieldDictionary());
        }
        PdfNames.writeName("Length", entry, writer);
        out.print(bytes.length);
        out.println(" >>");
        out.println("stream");
        out.getBaseStream().write(bytes);
        out.println();
        out.print("endstream");
        PdfNames.writeReferenceDefinitionEnd(this, entry, writer);
    }
}
