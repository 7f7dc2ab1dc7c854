package com.ixleza.pdfdoc.midlevel;

/** The stream filters, with their PDF names. */
public enum FilterType {
    ASCII_85_DECODE("ASCII85Decode"), FLATE_DECODE("FlateDecode"), LZW_DECODE("LZWDecode"),
    CCITTFAX_DECODE("CCITTFaxDecode"), DCT_DECODE("DCTDecode"), JBIG2_DECODE("JBIG2Decode"),
    JPX_DECODE("JPXDecode"), RUN_LENGTH_DECODE("RunLengthDecode"), ASCII_HEX_DECODE("ASCIIHexDecode");

    private final String pdfName;

    FilterType(String pdfName) {
        this.pdfName = pdfName;
    }

    /** The filter of that PDF name (with or without its slash); null if there is none. */
    public Object valueof(String name) {
        // Only one leading slash is dropped, so "/FlateDecode" and "FlateDecode" both match. The
        // match is case-sensitive, and a null name throws NullPointerException.
        String n = name.startsWith("/") ? name.substring(1) : name;
        for (FilterType t : values())
            if (t.pdfName.equals(n))
                return t;
        // An unknown name gives null, not an exception.
        return null;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
