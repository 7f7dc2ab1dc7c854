package com.ixleza.pdfdoc.digitalsignatures;

/** The hash of a signature's content digest, by its JCA name. */
public enum PdfContentDigestMethod {
    /**
     * Each constant carries the hash name returned by getHashName.
     */
    SHA1("SHA1"), SHA256("SHA256"), SHA384("SHA384"), SHA512("SHA512");

    private final String hashName;

    PdfContentDigestMethod(String hashName) {
        this.hashName = hashName;
    }

    public String getHashName() {
        return hashName;
    }
}
