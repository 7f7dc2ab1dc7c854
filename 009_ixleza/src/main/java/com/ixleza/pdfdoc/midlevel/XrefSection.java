/*
 * Reads a cross-reference stream into an XrefTable and its trailer, or writes the writer's table
 * and a trailer as one. The reading createFrom decodes the stream data and walks its binary rows
 * subsection by subsection. toStream writes the dictionary, the Index ranges and the packed rows
 * together, and on the way sets the trailer's Size and the writer's xref offset.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream (PDF 1.5): its entries and the trailer its dictionary holds.
 */
@AtalaInternal
public class XrefSection {
    private final XrefTable table;
    private final PdfTrailer trailer;

    private XrefSection(XrefTable table, PdfTrailer trailer) {
        this.table = table;
        this.trailer = trailer;
    }

    public static XrefSection createFrom(PdfDictionary dict, ImageInputStream stream, boolean firstTime)
            throws IOException {
        byte[] data;
        try {
            data = dict.getDecodedData();
        } catch (DataFormatException e) {
            throw new IOException(e.getMessage());
        }
        // Decoded data, a W array and an integer Size are required; anything else is rejected as a
        // parse error.
        if (data == null || !(dict.get("W") instanceof PdfArray) || !(dict.get("Size") instanceof IntValue))
            throw new PdfParseException("not a cross-reference stream: " + dict);
        PdfArray w = (PdfArray) dict.get("W");
        int[] widths = new int[3];
        // W gives the byte width of each of the three fields of a row, and a width of 0 means that
        // field is absent.
        for (int i = 0; i < 3; i++)
            widths[i] = ((IntValue) w.get(i)).getIValue();
        // Without Index, the whole table is one subsection that starts at object 0 and has Size
        // entries.
        PdfArray index = dict.get("Index") instanceof PdfArray ? (PdfArray) dict.get("Index")
                : new PdfArray(new PdfObject[] { new IntValue(0), dict.get("Size") });
        XrefTable table = new XrefTable();
        table.setFromXrefStream(true);
        int pos = 0;
        for (int s = 0; s + 1 < index.length(); s += 2) {
            int first = ((IntValue) index.get(s)).getIValue();
            int count = ((IntValue) index.get(s + 1)).getIValue();
            // Rows stop when the remaining data is shorter than one row, so a short stream yields
            // fewer entries rather than an out-of-range read.
            for (int i = 0; i < count && pos + widths[0] + widths[1] + widths[2] <= data.length; i++) {
                long[] field = new long[3];
                for (int f = 0; f < 3; f++)
                    for (int b = 0; b < widths[f]; b++)
                        field[f] = (field[f] << 8) | (data[pos++] & 0xff);
                // An absent type field means type 1. Types other than 0, 1 and 2 add no entry,
                // though their bytes are still consumed.
                long type = widths[0] == 0 ? 1 : field[0];
                if (type == 0) {
                    XrefEntry free = new XrefEntry(first + i, 0, (int) field[2]);
                    free.setIsFree(true);
                    table.add(free);
                } else if (type == 1) {
                    table.add(new XrefEntry(first + i, field[1], (int) field[2]));
                } else if (type == 2) {
                    // For type 2, the second field is the object stream number, and the third is
                    // the index within it, kept as the offset.
                    XrefEntry packed = new XrefEntry(first + i, field[2], 0);
                    packed.setStreamID((int) field[1]);
                    table.add(packed);
                }
            }
        }
        return new XrefSection(table, PdfTrailer.createFrom(dict, firstTime));
    }

    // the section of the writer's new entries, with the trailer it carries
    public static XrefSection createFrom(PdfDocumentWriter writer, PdfTrailer trailer) {
        return new XrefSection(writer.getXrefTable(), trailer);
    }

    // writes the section as a cross-reference stream object (fields of 1, 4 and 2 bytes)
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        XrefEntry self = writer.getReference(this);
        PdfNames.writeReferenceDefinitionBegin(this, self, writer);
        // The xref offset recorded on the writer is this object's own offset.
        writer.setXrefOffset(self.getOffset());
        // Size is set to the table's count before the trailer's entries are written below.
        trailer.setSize(table.getCount());
        List<Integer> ids = table.getIds();
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        PdfStreamWriter out = writer.getWriter();
        out.print("<< ");
        PdfNames.writeName("Type", self, writer);
        PdfNames.writeName("XRef", self, writer);
        PdfNames.writeName("W", self, writer);
        PdfNames.writeArray(new double[] { 1, 4, 2 }, self, writer, null);
        PdfNames.writeName("Index", self, writer);
        out.print("[");
        // Groups runs of consecutive ids into Index pairs of first id and count; for example, ids
        // 0, 1, 2 and 5 give [0 3 5 1].
        for (int i = 0, j; i < ids.size(); i = j + 1) {
            for (j = i; j + 1 < ids.size() && ids.get(j + 1) == ids.get(j) + 1; j++)
                ;
            out.print(ids.get(i).intValue());
            out.print(" ");
            out.print(j - i + 1);
            out.print(" ");
        }
        out.print("] ");
        for (int id : ids) {
            XrefEntry e = table.getEntry(id);
            // Each row is 7 bytes, matching W [1 4 2]: type 0 or 1, a 4-byte offset (0 when free)
            // and a 2-byte generation. For example, offset 300 with generation 0 gives 01 00 00 01
            // 2C 00 00.
            long field = e.getIsFree() ? 0 : e.getOffset();
            rows.write(e.getIsFree() ? 0 : 1);
            for (int shift = 24; shift >= 0; shift -= 8)
                rows.write((int) (field >> shift));
            rows.write(e.getGeneration() >> 8);
            rows.write(e.getGeneration());
        }
        PdfNames.writeName("Length", self, writer);
        // Length is known before the stream keyword because the rows were built in memory first.
        out.print(rows.size());
        out.print(" ");
        trailer.writeProperties(self, writer);
        out.println(">>");
        out.println("stream");
        out.getBaseStream().write(rows.toByteArray());
        out.println();
        out.print("endstream");
        PdfNames.writeReferenceDefinitionEnd(this, self, writer);
    }

    public XrefTable getMLPdfXrefTable() {
        return table;
    }

    public PdfTrailer getMLPdfTrailer() {
        return trailer;
    }
}
