/*
 * Writes an ICC-based color space to the PDF output. The profile's bytes become a stream whose
 * dictionary also carries the component count and the alternate color space. That stream is
 * written after a name inside an indented block. When the document writer holds a reference to
 * this object, the block is wrapped in begin and end definition markers. I/O failures come out as
 * PdfException.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfInteger;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.WritableObject;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.io.IOException;

import static com.ixleza.pdfdoc.midlevel.PdfNames.*;

class PdfIccProfile extends WritableObject {
    ColorProfile colorProfile;
    int componentCount;
    ColorSpaceType alternate;
    final PdfImageWriter context;

    public PdfIccProfile(PdfImageWriter context, ColorProfile colorProfile,
            ColorSpaceType alternate, int componentCount) {
        super();
        this.context = context;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    /**
     * Writes in a fixed order: optional begin marker, opening line, indent, name, profile stream,
     * closing line, optional end marker. Both markers use the same hasReference test, so they are
     * always written as a pair.
     */
    public void toStream(XrefEntry writeContext, PdfDocumentWriter colorContext) {
        try {
            ByteArrayImageInputStream icc_stream = new ByteArrayImageInputStream(
                    colorProfile.getProfileBytes());
            PdfStream p = new PdfStream(icc_stream);
            // The extra entries are set before the stream is written, so they appear in that
            // stream's dictionary.
            p.getExtraEntries().put("", new PdfInteger(componentCount));
            p.getExtraEntries().put(messages[0], alternate);
            if (colorContext.hasReference(this)) {
                writeReferenceDefinitionBegin(this, writeContext, colorContext);
            }
            colorContext.getWriter().println("");
            colorContext.getWriter().indent();
            writeName(messages[2], writeContext, colorContext);

            writeReferencedObject(p, writeContext, colorContext);

            // printlnExdent undoes the indent from the start of the block, which keeps nesting
            // levels balanced for the caller.
            colorContext.getWriter().printlnExdent("");
            if (colorContext.hasReference(this)) {
                writeReferenceDefinitionEnd(this, writeContext, colorContext);
            }
        } catch (IOException e) {
            // The IOException's message is appended to a fixed prefix. The cause is not attached.
            throw new PdfException(messages[1] + e.getMessage());
        }
    }

    public final ColorSpaceType getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }

private static final String[] messages;
// Decodes the obfuscated message strings.
static {
    // Each string is XORed with five keys, cycled by character position.
    String[] encoded = { "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int k = 0; k < encoded.length; k++) {
        char[] c = encoded[k].toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 117; break;
                case 1: key = 37; break;
                case 2: key = 55; break;
                case 3: key = 44; break;
                default: key = 61; break;
            }
            c[i] = (char)(c[i] ^ key);
        }
        decoded[k] = new String(c).intern();
    }
    messages = decoded;
}
}
