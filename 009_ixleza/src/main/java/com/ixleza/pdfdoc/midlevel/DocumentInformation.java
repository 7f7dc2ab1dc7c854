/*
 * Holds a document's /Info entries and moves them between three forms: a parsed dictionary
 * (fromPdfDictionary), the public metadata object (fromPdfDocumentMetadata) and the written
 * dictionary (toStream). Parsing decodes text strings with textOf and dates with dateOf. Every
 * other key with a text value goes into extraEntries in read order. merge lets a second instance
 * override the entries it sets. clone copies the extra-entry map so the two copies can change it
 * separately. Trapped keeps NONE apart from UNKNOWN, so an absent entry is not written back.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The document information dictionary (/Info): the standard entries and the custom ones.
 */
@AtalaInternal
public class DocumentInformation implements Cloneable, PdfWritable {
    private String title;
    private String subject;
    private String author;
    private String keywords;
    private String creator;
    private String producer;
    private DateTime creationDate;
    private DateTime modDate;
    /**
     * NONE means there is no /Trapped entry at all; merge and toStream both test for it, so it
     * must stay the default.
     */
    private TrappedValue trapped = TrappedValue.NONE;
    /**
     * Custom keys and their values. The LinkedHashMap keeps insertion order, so entries are
     * written in the order they were read or added; keys are written with toString().
     */
    private Map<Object, Object> extraEntries = new LinkedHashMap<Object, Object>();

    public static DocumentInformation fromPdfDictionary(MidLevelDocument document, PdfDictionary dict) {
        DocumentInformation info = new DocumentInformation();
        for (Map.Entry<String, PdfObject> e : dict.getEntries().entrySet()) {
            // Indirect references are resolved first so textOf sees the string itself; a value
            // that is neither a string nor hex data gives text null.
            PdfObject value = document.dereferenceFileObjectIfNeeded(e.getValue());
            String text = textOf(value);
            switch (e.getKey()) {
            case "Title": info.title = text; break;
            case "Subject": info.subject = text; break;
            case "Author": info.author = text; break;
            case "Keywords": info.keywords = text; break;
            case "Creator": info.creator = text; break;
            case "Producer": info.producer = text; break;
            // A malformed date becomes null rather than failing the whole read, because dateOf
            // returns null on any parse error.
            case "CreationDate": info.creationDate = dateOf(text); break;
            case "ModDate": info.modDate = dateOf(text); break;
            case "Trapped":
                // Only a name object counts; a string such as (True) falls to "" and so becomes
                // UNKNOWN, not NONE, since the key was present.
                String name = value instanceof PdfNameObject ? ((PdfNameObject) value).getValue() : "";
                info.trapped = name.equals("True") ? TrappedValue.TRUE
                        : name.equals("False") ? TrappedValue.FALSE : TrappedValue.UNKNOWN;
                break;
            default:
                // Non-text custom values such as numbers or arrays are dropped here, so they are
                // not carried into the written dictionary.
                if (text != null)
                    info.extraEntries.put(e.getKey(), text);
            }
        }
        return info;
    }

    public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata) {
        DocumentInformation info = new DocumentInformation();
        info.title = metadata.getTitle();
        info.subject = metadata.getSubject();
        info.author = metadata.getAuthor();
        info.keywords = metadata.getKeywords();
        info.creator = metadata.getCreator();
        info.producer = metadata.getProducer();
        info.creationDate = metadata.getCreationDate();
        info.modDate = metadata.getModificationDate();
        // Maps by constant name, so TrappedValue needs a constant of each name the metadata enum
        // uses, or valueOf throws IllegalArgumentException.
        if (metadata.getDocumentTrapping() != null)
            info.trapped = TrappedValue.valueOf(metadata.getDocumentTrapping().name());
        info.extraEntries.putAll(metadata.getCustomFields());
        return info;
    }

    // the entries set in other replace these
    public void merge(DocumentInformation other) {
        // A null in other means unset, so merging can never clear an entry; an empty string does
        // replace one.
        title = other.title != null ? other.title : title;
        subject = other.subject != null ? other.subject : subject;
        author = other.author != null ? other.author : author;
        keywords = other.keywords != null ? other.keywords : keywords;
        creator = other.creator != null ? other.creator : creator;
        producer = other.producer != null ? other.producer : producer;
        creationDate = other.creationDate != null ? other.creationDate : creationDate;
        modDate = other.modDate != null ? other.modDate : modDate;
        // TRUE, FALSE and UNKNOWN all override; only NONE keeps the current value.
        trapped = other.trapped != TrappedValue.NONE ? other.trapped : trapped;
        // Extra entries are added, not replaced as a whole: keys found only here survive, and
        // shared keys take other's value.
        extraEntries.putAll(other.extraEntries);
    }

    // the /Info dictionary, as an indirect object when the writer references it
    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) {
        try {
            // When the writer holds a reference, its entry becomes the owner passed to every entry
            // write, and the begin/end pair wraps the dictionary. Otherwise the dictionary is
            // written inline under the caller's owner.
            boolean referenced = writer.hasReference(this);
            if (referenced) {
                owner = writer.getReference(this);
                PdfNames.writeReferenceDefinitionBegin(this, owner, writer);
            }
            writer.getWriter().print("<< ");
            // A fresh ordered map on each call with the standard keys first, so the standard
            // entries come out in a fixed order ahead of the custom ones.
            Map<Object, Object> entries = new LinkedHashMap<Object, Object>();
            entries.put("Title", title);
            entries.put("Subject", subject);
            entries.put("Author", author);
            entries.put("Keywords", keywords);
            entries.put("Creator", creator);
            entries.put("Producer", producer);
            entries.put("CreationDate", creationDate);
            entries.put("ModDate", modDate);
            // A custom key with a standard name overwrites that value but keeps the first
            // position; e.g. an extra Title "X" is written in place of title.
            entries.putAll(extraEntries);
            for (Map.Entry<Object, Object> e : entries.entrySet()) {
                // Unset entries are skipped, so a null custom value disappears as well.
                if (e.getValue() == null)
                    continue;
                PdfNames.writeName(e.getKey().toString(), owner, writer);
                PdfNames.writeObject(e.getValue(), owner, writer, new FieldDictionary());
            }
            // Written as a name rather than a string, the form fromPdfDictionary accepts when
            // reading it back.
            if (trapped != TrappedValue.NONE) {
                PdfNames.writeName("Trapped", owner, writer);
                PdfNames.writeName(trapped == TrappedValue.TRUE ? "True" : trapped == TrappedValue.FALSE ? "False" : "Unknown",
                        owner, writer);
            }
            writer.getWriter().print(">>");
            if (referenced)
                PdfNames.writeReferenceDefinitionEnd(this, owner, writer);
        } catch (IOException e) {
            // Only the message is kept; the IOException itself is not attached as the cause.
            throw new PdfException(e.getMessage());
        }
    }

    // PDFDocEncoding where it differs from Latin-1: bytes 0x80 to 0xA0
    private static final String PDF_DOC_HIGH =
            "\u2022\u2020\u2021\u2026\u2014\u2013\u0192\u2044\u2039\u203a\u2212\u2030\u201e\u201c\u201d\u2018"
            + "\u2019\u201a\u2122\ufb01\ufb02\u0141\u0152\u0160\u0178\u017d\u0131\u0142\u0153\u0161\u017e\ufffd\u20ac";

    // a text string: UTF-16BE after its byte order mark, else PDFDocEncoding
    private static String textOf(PdfObject value) {
        String raw;
        if (value instanceof PdfString)
            raw = ((PdfString) value).getValue();
        else if (value instanceof HexCodec)
            raw = new String(((HexCodec) value).getData(), StandardCharsets.ISO_8859_1);
        else
            return null;
        // These two chars are the UTF-16BE byte order mark. Re-encoding the rest with ISO-8859-1
        // turns each char back into one byte for UTF-16BE decoding.
        if (raw.startsWith("\u00fe\u00ff"))
            return new String(raw.substring(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_16BE);
        // Otherwise the text is PDFDocEncoding. Chars 0x80 to 0xA0 are looked up in PDF_DOC_HIGH
        // at index c - 0x80 (0x80 is index 0, 0xA0 index 32). All other chars are the same as in
        // Latin-1 and are left unchanged.
        StringBuilder sb = new StringBuilder(raw);
        for (int i = 0; i < sb.length(); i++)
            if (sb.charAt(i) >= 0x80 && sb.charAt(i) <= 0xa0)
                sb.setCharAt(i, PDF_DOC_HIGH.charAt(sb.charAt(i) - 0x80));
        return sb.toString();
    }

    // a PDF date D:YYYYMMDDHHmmSSOHH'mm', of which only the year is required
    static DateTime dateOf(String text) {
        if (text == null)
            return null;
        // The D: prefix is optional here.
        String s = text.startsWith("D:") ? text.substring(2) : text;
        try {
            // Defaults for fields a short date leaves out: month and day 1, time 0. A year alone
            // therefore gives January 1 at 00:00:00 UTC.
            int[] f = { 0, 1, 1, 0, 0, 0 };
            int[] widths = { 4, 2, 2, 2, 2, 2 };
            int pos = 0;
            // Reads fixed-width fields while each one fits and starts with a digit; e.g. 14 digits
            // then '+' fill all six and leave pos at 14. Only the first char is checked, so a
            // field like "1x" makes parseInt throw and the whole date null.
            for (int i = 0; i < 6 && pos + widths[i] <= s.length() && Character.isDigit(s.charAt(pos)); i++) {
                f[i] = Integer.parseInt(s.substring(pos, pos + widths[i]));
                pos += widths[i];
            }
            DateTimeZone zone = DateTimeZone.UTC;
            // Anything other than + or -, such as Z, keeps UTC. Apostrophes are stripped from the
            // offset, so "+05'30'" gives 5 hours and 30 minutes.
            if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                String digits = s.substring(pos + 1).replaceAll("[^0-9]", "");
                int hours = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : 0;
                int minutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
                int sign = s.charAt(pos) == '-' ? -1 : 1;
                zone = DateTimeZone.forOffsetHoursMinutes(sign * hours, sign * minutes);
            }
            return new DateTime(f[0], f[1], f[2], f[3], f[4], f[5], zone);
        } catch (RuntimeException e) {
            // An out-of-range field (month 13, say), a bad offset or a parse error all end here as
            // null.
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getCreator() {
        return creator;
    }

    public String getProducer() {
        return producer;
    }

    public DateTime getCreationDate() {
        return creationDate;
    }

    public DateTime getModDate() {
        return modDate;
    }

    public TrappedValue getTrapped() {
        return trapped;
    }

    public Map<Object, Object> getExtraEntries() {
        // Returns the live map, not a copy; changes made through it are what toStream writes.
        return extraEntries;
    }

    @Override
    public Object clone() {
        try {
            DocumentInformation copy = (DocumentInformation) super.clone();
            // super.clone would share the map, so a new one lets the copy's extra entries change
            // separately; DateTime values are immutable and can stay shared.
            copy.extraEntries = new LinkedHashMap<Object, Object>(extraEntries);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
