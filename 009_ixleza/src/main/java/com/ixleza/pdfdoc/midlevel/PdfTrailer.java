package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A file trailer: the link to the previous section and the document's entries
 * (/Root, /Info, /ID, ...), as read from its dictionary.
 */
@AtalaInternal
public class PdfTrailer {
    private final PdfDictionary dictionary;
    private long prev;
    private DocumentInformation info;

    private PdfTrailer(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    // firstTime marks the newest trailer of the file, the one whose entries are current
    public static PdfTrailer createFrom(PdfDictionary dict, boolean firstTime) {
        PdfTrailer trailer = new PdfTrailer(dict);
        PdfObject prev = dict.get("Prev");
        if (prev instanceof IntValue)
            trailer.prev = (long) ((IntValue) prev).getValue();
        return trailer;
    }

    public PdfDictionary getDictionary() {
        return dictionary;
    }

    public long getPrev() {
        return prev;
    }

    public DocumentInformation getInfo() {
        return info;
    }

    public void setInfo(DocumentInformation info) {
        this.info = info;
    }
}
