package com.ixleza.pdfdoc.midlevel;

/** How a destination fits its page in the window, with the PDF names of the modes. */
public enum FitMode {
    /**
     * The Java names differ from the PDF ones (FIT_WIDTH is "FitH"), so look a mode up with
     * valueof, not valueOf.
     */
    XYZ("XYZ"), FIT_PAGE("Fit"), FIT_WIDTH("FitH"), FIT_HEIGHT("FitV"), FIT_RECTANGLE("FitR"), FIT_BOUNDS("FitB"),
    FIT_BOUNDS_HEIGHT("FitBH"), FIT_BOUNDS_VERTICAL("FitBV");

    private final String pdfName;

    FitMode(String pdfName) {
        this.pdfName = pdfName;
    }

    /** The mode of that PDF name (with or without its slash); null if there is none. */
    public Object valueof(String name) {
        // One leading slash is dropped; the match is exact and case-sensitive, so "fitH" finds
        // nothing.
        String n = name.startsWith("/") ? name.substring(1) : name;
        for (FitMode m : values())
            if (m.pdfName.equals(n))
                return m;
        return null;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
