package com.ixleza.imaging.webcontrols.formfields;

import java.util.concurrent.atomic.AtomicInteger;

/** Names for form elements that have none: "#" and the element's place among its parent's kids. */
public final class PdfNameGenerator {
    private PdfNameGenerator() {
    }

    public static String GenerateName(String name, int index) {
        // An unnamed kid at index 2 gets "#2".
        return name != null ? name : "#" + index;
    }

    /** The last partial name of a full name; "" if it was generated, its place then going into index. */
    public static String StripGeneratedName(String fullName, AtomicInteger index) {
        if (fullName == null)
            return null;
        // A name without dots is taken whole; "a.b.#2" gives "#2".
        String last = fullName.substring(fullName.lastIndexOf('.') + 1);
        if (!last.matches("#\\d+"))
            return last;
        // "#2" sets index to 2; digits beyond the int range throw NumberFormatException.
        index.set(Integer.parseInt(last.substring(1)));
        return "";
    }
}
