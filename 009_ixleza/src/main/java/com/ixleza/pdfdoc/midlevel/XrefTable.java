package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section, linked to the older sections of the file.
 */
@AtalaInternal
public class XrefTable {
    /**
     * Keyed by object number; adding an id again replaces its entry.
     */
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
        // The lexer starts at the given offset, not at the stream's current position.
        PdfLexer lexer = new PdfLexer(stream);
        lexer.seekTo(offset);
        PdfToken token = lexer.getToken();
        if (token == null || !token.getText().equals("xref"))
            throw new PdfParseException("no xref keyword at " + offset);
        // Each subsection starts with a first number and a count; reading stops at the trailer
        // keyword.
        while ((token = lexer.getToken()) != null && !token.getText().equals("trailer")) {
            // A malformed number surfaces as NumberFormatException.
            int first = Integer.parseInt(token.getText());
            int count = Integer.parseInt(lexer.getToken().getText());
            for (int i = 0; i < count; i++) {
                long at = Long.parseLong(lexer.getToken().getText());
                int gen = Integer.parseInt(lexer.getToken().getText());
                XrefEntry entry = new XrefEntry(first + i, at, gen);
                // Only "f" marks an entry free; any other keyword means in use.
                entry.setIsFree(lexer.getToken().getText().equals("f"));
                add(entry);
            }
        }
        // A stream that ends before the trailer keyword is a parse error.
        if (token == null)
            throw new PdfParseException("no trailer after the xref section at " + offset);
    }

    public void add(XrefEntry entry) {
        entries.put(entry.getID(), entry);
    }

    // the entry in the newest section that has the object, if its generation matches
    public XrefEntry get(int id, int generation) {
        // Searches the newest section first. The first section holding the id decides, and a
        // generation mismatch then gives null without looking further.
        for (XrefTable table = this; table != null; table = table.next) {
            XrefEntry entry = table.entries.get(id);
            if (entry != null)
                return entry.getGeneration() == generation || entry.getStreamID() >= 0 ? entry : null;
        }
        return null;
    }

    // the next object number: one past the highest in this section and the older ones
    public int getCount() {
        // Gives 0 for an empty chain.
        int count = 0;
        for (XrefTable table = this; table != null; table = table.next)
            for (int id : table.entries.keySet())
                count = Math.max(count, id + 1);
        return count;
    }

    // a new free entry with the next object number (object 0 heads the free list)
    public XrefEntry add() {
        int id = getCount();
        // Object 0 gets generation 65535 and any other new entry 0; the offset starts at 0.
        XrefEntry entry = new XrefEntry(id, 0, id == 0 ? 65535 : 0);
        entry.setIsFree(true);
        add(entry);
        return entry;
    }

    // drops object 0, which an appended cross-reference stream does not repeat
    public void removeRootLink() {
        entries.remove(0);
    }

    List<Integer> getIds() {
        List<Integer> ids = new ArrayList<Integer>(entries.keySet());
        // Sorted so that runs of consecutive numbers can be found in one scan.
        Collections.sort(ids);
        return ids;
    }

    XrefEntry getEntry(int id) {
        return entries.get(id);
    }

    // writes this section as a classic xref table, in runs of consecutive numbers
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        PdfStreamWriter out = writer.getWriter();
        // Records where the xref keyword starts.
        writer.setXrefOffset(out.getBaseStream().getStreamPosition());
        out.println("xref");
        // Writes only this section's entries, not the chain of older sections.
        List<Integer> ids = getIds();
        for (int i = 0, j; i < ids.size(); i = j + 1) {
            for (j = i; j + 1 < ids.size() && ids.get(j + 1) == ids.get(j) + 1; j++)
                ;
            out.print(ids.get(i).intValue());
            out.print(" ");
            // The subsection header is the first number and the count, for example "0 3" for ids
            // 0, 1 and 2.
            out.println(j - i + 1);
            for (int k = i; k <= j; k++) {
                XrefEntry e = entries.get(ids.get(k));
                // Each row is 20 bytes: a 10-digit offset, a 5-digit generation, the keyword and
                // CRLF, as in "0000004711 00000 n\r\n". Locale.ROOT keeps the digits ASCII.
                out.print(String.format(Locale.ROOT, "%010d %05d", e.getOffset(), e.getGeneration()));
                out.print(e.getIsFree() ? " f\r\n" : " n\r\n");
            }
        }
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
