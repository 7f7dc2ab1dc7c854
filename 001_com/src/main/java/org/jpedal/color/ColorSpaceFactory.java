/*
 * Looks up a colour space in a map the caller owns, keyed by the underlying COS object. Only on a
 * miss is the space built through PDFBox against the reader's resources and stored.
 */
package org.jpedal.color;

import java.io.IOException;
import java.util.Map;

import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.raw.PdfObject;

/**
 * makes the colour space of a PDF colour space value, once per value
 */
public class ColorSpaceFactory {

    @SuppressWarnings("unchecked")
    public static PdfColorSpace create(final PdfObjectReader reader, final PdfObject colorSpace, final Map cache) throws IOException {
        PdfColorSpace cs = (PdfColorSpace) cache.get(colorSpace.getCOSObject());
        if (cs == null) {
            // If creation throws IOException, nothing is cached, so the next call tries again.
            cs = new PdfColorSpace(PDColorSpace.create(colorSpace.getCOSObject(), reader.getResources()));
            cache.put(colorSpace.getCOSObject(), cs);
        }
        return cs;
    }
}
