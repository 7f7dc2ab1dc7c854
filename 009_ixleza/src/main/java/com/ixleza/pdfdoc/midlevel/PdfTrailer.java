/*
 * Carries a trailer's entries, either parsed from a trailer dictionary by createFrom or set one by
 * one through setters before writing. createFrom takes only Prev and a two-part ID from the
 * dictionary, and the other fields start empty. The dictionary is kept as read. clone copies every
 * field and the extra entries, sharing the referenced objects.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;

/**
 * A file trailer: the link to the previous section and the document's entries
 * (/Root, /Info, /ID, ...), as read from its dictionary or as written.
 */
@AtalaInternal
public class PdfTrailer extends DelayableObject implements Cloneable {
    private final PdfDictionary dictionary;
    private long prev;
    private DocumentInformation info;
    private int size;
    private PdfDocument root;
    private EncryptionDictionary encrypt;
    private MlByteString[] id;

    public PdfTrailer() {
        this(null);
    }

    /**
     * Private, so a dictionary is attached only through createFrom or clone; the public
     * constructor passes null.
     */
    private PdfTrailer(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    // firstTime marks the newest trailer of the file, the one whose entries are current
    public static PdfTrailer createFrom(PdfDictionary dict, boolean firstTime) {
        PdfTrailer trailer = new PdfTrailer(dict);
        PdfObject prev = dict.get("Prev");
        // Prev is taken only when it is an integer; otherwise prev stays 0, the same value
        // defaultPrev gives.
        if (prev instanceof IntValue)
            trailer.prev = (long) ((IntValue) prev).getValue();
        PdfObject id = dict.get("ID");
        // ID is read only as a two-element array; any other shape leaves id null.
        if (id instanceof PdfArray && ((PdfArray) id).length() == 2) {
            trailer.id = new MlByteString[2];
            for (int i = 0; i < 2; i++) {
                trailer.id[i] = new MlByteString();
                PdfObject part = ((PdfArray) id).get(i);
                // A hex string part keeps its raw data, and a literal string part becomes one
                // ISO-8859-1 byte per char; any other object gives an empty part.
                trailer.id[i].setData(part instanceof HexCodec ? ((HexCodec) part).getData()
                        : part instanceof PdfString ? ((PdfString) part).getValue().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)
                        : new byte[0]);
            }
        }
        return trailer;
    }

    public PdfDictionary getDictionary() {
        return dictionary;
    }

    @MemberFlags(flags = 4)
    public long getPrev() {
        return prev;
    }

    public void setPrev(long prev) {
        this.prev = prev;
    }

    public static long defaultPrev() {
        return 0;
    }

    @MemberFlags(flags = 1)
    public DocumentInformation getInfo() {
        return info;
    }

    public void setInfo(DocumentInformation info) {
        this.info = info;
    }

    @MemberFlags
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @MemberFlags(flags = 1)
    public PdfDocument getRoot() {
        return root;
    }

    public void setRoot(PdfDocument root) {
        this.root = root;
    }

    @MemberFlags(flags = 1)
    public EncryptionDictionary getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(EncryptionDictionary encrypt) {
        this.encrypt = encrypt;
    }

    @MemberFlags
    public MlByteString[] getID() {
        return id;
    }

    // a new random file identifier, the same in both parts
    public void generateAndAssignDocumentID() {
        byte[] bytes = new byte[16];
        // Both parts point to the same MlByteString, so setting data on one changes the other.
        new SecureRandom().nextBytes(bytes);
        MlByteString part = new MlByteString();
        part.setData(bytes);
        id = new MlByteString[] { part, part };
    }

    @Override
    public Object clone() {
        PdfTrailer copy = new PdfTrailer(dictionary);
        copy.prev = prev;
        copy.info = info;
        copy.size = size;
        copy.root = root;
        copy.encrypt = encrypt;
        // The ID array is shared, not copied, so replacing an element through either trailer shows
        // in both.
        copy.id = id;
        copy.getExtraEntries().putAll(getExtraEntries());
        return copy;
    }
}
