/*
 * Holds raw bytes and writes them as a PDF hexadecimal string followed by a space; toPdfString
 * does the encoding, and toStream wraps any IOException from the writer in a PdfException.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/** A byte string, written as a hexadecimal string. */
@AtalaInternal
public class MlByteString implements PdfWritable {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) {
        try {
            writer.getWriter().print(toPdfString(data, true) + " ");
        } catch (IOException e) {
            throw new com.ixleza.pdfdoc.PdfException(e.getMessage());
        }
    }

    // the bytes as hex digits, between < and > when brackets is set
    public static String toPdfString(byte[] data, boolean brackets) {
        StringBuilder sb = new StringBuilder(data.length * 2 + 2);
        for (byte b : data)
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        return brackets ? "<" + sb + ">" : sb.toString();
    }
}
