package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section, linked to the older sections of the file.
 */
@AtalaInternal
public class XrefTable {
    private final Map<Integer, XrefEntry> entries = new HashMap<Integer, XrefEntry>();
    private XrefTable next;
    private boolean fromXrefStream;
    private long originalStreamOffset;

    public XrefTable() {
    }

    /**
     * Reads a classic "xref" section at the offset; the stream is left after the
     * "trailer" keyword that follows it.
     */
    public XrefTable(long offset, ImageInputStream stream) throws IOException {
        PdfLexer lexer = new PdfLexer(stream);
        lexer.seekTo(offset);
        PdfToken token = lexer.getToken();
        if (token == null || !token.getText().equals("xref"))
            throw new PdfParseException("no xref keyword at " + offset);
        while ((token = lexer.getToken()) != null && !token.getText().equals("trailer")) {
            int first = Integer.parseInt(token.getText());
            int count = Integer.parseInt(lexer.getToken().getText());
            for (int i = 0; i < count; i++) {
                long at = Long.parseLong(lexer.getToken().getText());
                int gen = Integer.parseInt(lexer.getToken().getText());
                XrefEntry entry = new XrefEntry(first + i, at, gen);
                entry.setIsFree(lexer.getToken().getText().equals("f"));
                add(entry);
            }
        }
        if (token == null)
            throw new PdfParseException("no trailer after the xref section at " + offset);
    }

    public void add(XrefEntry entry) {
        entries.put(entry.getID(), entry);
    }

    // the entry in the newest section that has the object, if its generation matches
    public XrefEntry get(int id, int generation) {
        for (XrefTable table = this; table != null; table = table.next) {
            XrefEntry entry = table.entries.get(id);
            if (entry != null)
                return entry.getGeneration() == generation || entry.getStreamID() >= 0 ? entry : null;
        }
        return null;
    }

    public int getCount() {
        return entries.size();
    }

    public XrefTable getNext() {
        return next;
    }

    public void setNext(XrefTable next) {
        this.next = next;
    }

    public boolean fromXrefStream() {
        return fromXrefStream;
    }

    public void setFromXrefStream(boolean fromXrefStream) {
        this.fromXrefStream = fromXrefStream;
    }

    public long getOriginalStreamOffset() {
        return originalStreamOffset;
    }

    public void setOriginalStreamOffset(long originalStreamOffset) {
        this.originalStreamOffset = originalStreamOffset;
    }
}
