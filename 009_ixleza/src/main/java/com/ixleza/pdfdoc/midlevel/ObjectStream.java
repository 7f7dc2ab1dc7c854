/*
 * Decodes an object stream once in the constructor, reading its header into parallel id and offset
 * arrays, then parses single objects out of the decoded bytes on demand. Each getObjectById call
 * parses again; nothing is cached.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Arrays;
import java.util.zip.DataFormatException;

/**
 * An object stream (PDF 1.5): N objects packed after a header of N pairs "id offset".
 */
@AtalaInternal
public class ObjectStream {
    private final byte[] data;
    private final int[] ids;
    private final int[] offsets;

    public ObjectStream(PdfDictionary dict) throws IOException {
        try {
            data = dict.getDecodedData();
        } catch (DataFormatException e) {
            throw new IOException(e.getMessage());
        }
        // N and First must be integer entries. Header offsets are relative to First, so First 40
        // with header 7 0 9 15 gives ids 7 and 9 at offsets 40 and 55.
        int n = ((IntValue) dict.get("N")).getIValue();
        int first = ((IntValue) dict.get("First")).getIValue();
        ids = new int[n];
        offsets = new int[n];
        PdfLexer lexer = new PdfLexer(new ByteArrayImageInputStream(data));
        for (int i = 0; i < n; i++) {
            ids[i] = Integer.parseInt(lexer.getToken().getText());
            offsets[i] = first + Integer.parseInt(lexer.getToken().getText());
        }
    }

    // the object with the id, wrapped in its object definition
    public PdfObject getObjectById(int id, MidLevelDocument document) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != id)
                continue;
            // An object runs to the next listed offset, or to the end of the data for the last
            // one. This relies on the header listing objects in ascending offset order.
            int end = i + 1 < ids.length ? offsets[i + 1] : data.length;
            PdfObjectParser parser = new PdfObjectParser(document,
                    new ByteArrayImageInputStream(Arrays.copyOfRange(data, offsets[i], end)));
            parser.run();
            // Objects inside an object stream always have generation 0.
            ObjectDefinition def = new ObjectDefinition(id, 0);
            def.setObject(parser.pop());
            return def;
        }
        throw new PdfParseException("object " + id + " is not in the object stream");
    }
}
