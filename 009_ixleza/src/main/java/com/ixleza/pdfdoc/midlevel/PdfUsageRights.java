package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfUsageRights extends PdfValuedDictionary {
    private PdfName[] document;
    private boolean printAllowed;
    private PdfName[] form;
    private PdfName[] signature;
    private PdfName[] embeddedFiles;
    private PdfName[] annots;
    
    private String msg;
    
    private static final String dictKey = decode("");

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 60;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public PdfUsageRights() {
        this.setV(dictKey);
    }

    /**
     * @return the document
     */
    @MemberFlags(flags=4, version=1.5)
    public final PdfName[] getDocument() {
        return document;
    }

    /**
     * @param document the document to set
     */
    public void setDocument(PdfName[] document) {
        this.document = document;
    }

    /**
     * @return the msg
     */
    @MemberFlags(flags=4)
    public final String getMsg() {
        return msg;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @return the annots
     */
    @MemberFlags(flags=4, version=1.5)
    public final PdfName[] getAnnots() {
        return annots;
    }

    /**
     * @param annots the annots to set
     */
    public void setAnnots(PdfName[] annots) {
        this.annots = annots;
    }

    /**
     * @return the form
     */
    @MemberFlags(flags=4, version=1.5)
    public final PdfName[] getForm() {
        return form;
    }

    /**
     * @param form the form to set
     */
    public void setForm(PdfName[] form) {
        this.form = form;
    }

    /**
     * @return the signature
     */
    @MemberFlags(flags=4, version=1.5)
    public final PdfName[] getSignature() {
        return signature;
    }

    /**
     * @param signature the signature to set
     */
    public void setSignature(PdfName[] signature) {
        this.signature = signature;
    }
 
    /**
     * @return the embeddedFiles
     */
    @MemberFlags(flags=4, version=1.6)
    public final PdfName[] getEF() {
        return embeddedFiles;
    }

    /**
     * @param embeddedFiles the embeddedFiles to set
     */
    public void setEF(PdfName[] embeddedFiles) {
        this.embeddedFiles = embeddedFiles;
    }

    /**
     * @return the printAllowed
     */
    @MemberFlags(flags=4, version=1.6)
    public final boolean getP() {
        return printAllowed;
    }

    /**
     * @param printAllowed the printAllowed to set
     */
    public void setP(boolean printAllowed) {
        this.printAllowed = printAllowed;
    }

    @Override
    protected void solidifyInitialValues() {
        super.solidifyInitialValues();
    }
    
    
}
