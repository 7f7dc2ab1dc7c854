/*
 * Parses a TrueType font stream once in the constructor and keeps the decoded tables for later
 * queries. The constructor rejects fonts lacking any table from a fixed required set, loads each
 * one, rewinds the stream and records whether two further tables exist. Afterwards glyph lookup
 * and width methods read only the stored tables, converting characters to glyph ids and advance
 * widths on the 1000-unit scale PDF font metrics use.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal public class TrueTypeFont {
    private TrueTypeFontParser parser;
    private FontHeader head;
    private HheaTable hhead;
    private HmtxTable hmtx;
    private CmapTable cmap;
    private Os2Table os2;
    private PostTable post;
    private MaximumProfile maxp;
    private boolean trueType;
    private boolean postScript;

    /**
     * A null stream is rejected before parsing; each later check raises PdfException with its own
     * message.
     */
    public TrueTypeFont(ImageInputStream fontStream) {

        if (fontStream == null)
            throw new IllegalArgumentException(strings[6]);

        try {
            parser = new TrueTypeFontParser();
            if (!parser.parse(fontStream))
                throw new PdfException(strings[8]);

            if (
                !parser.containsAllTableDirectories(
                        strings[14], strings[19], strings[17],
                        strings[18], strings[1],
                        strings[13], strings[5]
                    )
                ) {
                throw new PdfException(strings[3]);
            }


            // Load the required font tables
            head = requireTable(parser, fontStream, strings[16], FontHeader.class);
            cmap = requireTable(parser, fontStream, strings[15], CmapTable.class);
            hhead = requireTable(parser, fontStream, strings[20], HheaTable.class);
            // Horizontal metrics come from a dedicated parser method rather than requireTable, so
            // the null result is checked here.
            hmtx = parser.getHorizontalMetrics(fontStream);
            if (hmtx == null)
                throw new PdfException(strings[4]);

            os2 = requireTable(parser, fontStream, strings[11], Os2Table.class);
            maxp = requireTable(parser, fontStream, strings[10], MaximumProfile.class);
            post = requireTable(parser, fontStream, strings[7], PostTable.class);

            // Table reads move the stream position, so it is rewound for the next user of the
            // stream.
            fontStream.seek(0);
            trueType = parser.containsTableDirectory(strings[2]);
            postScript = parser.containsTableDirectory(strings[12]);
        } catch (IOException rethrow) {
            // I/O failures during parsing or seeking are handed to PdfErrors.exception with a
            // message from the string table.
            PdfErrors.exception(strings[9], rethrow);
        }
    }

    /**
     * The parser decodes the named table into tableClass; a null result becomes PdfException with
     * the table name formatted into the message.
     */
    private static <T> T requireTable(TrueTypeFontParser parser, ImageInputStream fontStream, String tableName, Class<T> tableClass) throws IOException {
        T table = parser.getTableDirectoryAs(fontStream, tableName, tableClass);
        if (table == null)
            throw new PdfException(String.format(strings[0], tableName));

        return table;
    }

    /**
     * With unitsPerEm 2048, a width of 1024 becomes 1024 * 1000 / 2048 = 500. The arithmetic is in
     * double, so a zero unitsPerEm yields infinity or NaN rather than an exception.
     */
    public double toPdfFontSpaceUnits(int fontSpaceValue) {
        if (head.unitsPerEm == 1000)
            return fontSpaceValue;
        return (fontSpaceValue * 1000.0) / head.unitsPerEm;
    }

    public double toPdfFontSpaceUnits(double fontSpaceValue) {
        if (head.unitsPerEm == 1000)
            return fontSpaceValue;
        return (fontSpaceValue * 1000.0) / head.unitsPerEm;
    }

    /**
     * Characters outside the os2 first-to-last character range never reach the cmap lookup.
     */
    public int mapToGlyphId(char ch) {
        // check valid code range, 0 refers to .notdef glyph
        if (ch >= os2.usFirstCharIndex && ch <= os2.usLastCharIndex)
            return cmap.mapToGlyphID(ch);
        else
            return 0;
    }

    // return width in font space units (not glyph units)
    public double charWidth(char ch) {
        int glyphId = mapToGlyphId(ch);
        // The metrics array may hold fewer entries than there are glyphs; with 100 entries, glyph
        // 150 takes the width at index 99.
        if (glyphId < hmtx.hMetrics.length)
            return hmtx.hMetrics[glyphId].advanceWidth;
        else
            // glyphs past the metrics table share the last advance width
            return hmtx.hMetrics[hmtx.hMetrics.length - 1].advanceWidth;
    }

    public double pdfFontSpaceCharWidth(char ch) {
        return toPdfFontSpaceUnits(charWidth(ch));
    }

    /**
     * The getters hand out the stored table objects themselves, so changes through them affect
     * later glyph and width queries.
     */
    public final TrueTypeFontParser getParser() { return parser; }
    public final FontHeader getHead() { return head; }
    public final HheaTable getHhead() { return hhead; }
    public final HmtxTable getHmtx() { return hmtx; }
    public final CmapTable getCmap() { return cmap; }
    public final Os2Table getOs2() { return os2; }
    public final PostTable getPost() { return post; }
    public final MaximumProfile getMaxp() { return maxp; }
    public final boolean isTrueType() { return trueType; }
    public final boolean isPostScript() { return postScript; }
    
    private static final String[] strings;
    // XOR-decodes the string table with a five-entry key
    static {
        String[] encoded = {
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        String[] strs = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            int j = 0;
            while (j < cs.length) {
                char c = cs[j];
                switch (j % 5) {
                case 0:
                    c ^= 0x18;
                    break;
                case 1:
                    c ^= 0x04;
                    break;
                case 2:
                    c ^= 0x78;
                    break;
                case 3:
                    c ^= 0x79;
                    break;
                default:
                    c ^= 0x57;
                }
                cs[j++] = c;
            }
            strs[n] = new String(cs).intern();
        }
        strings = strs;
    }
}
