/*
 * Writes an Indexed color space to the PDF output. It writes a name, then the base color space,
 * then the highest palette index, then a lookup stream. The stream holds each palette entry
 * converted to the base space's components. If a PdfIccProfile is attached, it is the base, and
 * its profile's color space sets the bytes per entry: 1 for gray, 3 for RGB, 4 for CMYK. Without a
 * profile, a plain name is written and each entry uses 3 RGB bytes. Attach the profile with
 * setIccProfile before toStream so the base and the table layout agree.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.WritableObject;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.FieldDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.io.IOException;

import static com.ixleza.pdfdoc.midlevel.PdfNames.*;

class PdfIndexedColorSpace extends WritableObject {
    Palette palette;
    PdfIccProfile iccProfile;
    final PdfImageWriter context;

    public PdfIndexedColorSpace(PdfImageWriter context, Palette palette) {
        super();
        this.context = context;
        this.palette = palette;
    }

    /**
     * As in PdfIccProfile, the begin and end markers depend on the same hasReference test. The
     * printlnExdent at the end undoes the indent made here.
     */
    public void toStream(XrefEntry writeContext, PdfDocumentWriter colorContext) {
        try {
            if (colorContext.hasReference(this)) {
                writeReferenceDefinitionBegin(this, writeContext, colorContext);
            }
            colorContext.getWriter().println("");
            colorContext.getWriter().indent();
            writeName(messages[2], writeContext, colorContext);
            colorContext.getWriter().println();

            // The ICC profile object is written in full as the base color space.
            if (iccProfile != null) {
                writeReferencedObject(iccProfile, writeContext, colorContext);
            } else {
                // With no profile attached, the base becomes a plain name, matching the 3-byte RGB
                // rows that buildColorTable produces.
                String type = "";
                if (iccProfile != null && iccProfile.getColorProfile() != null) {
                    switch (iccProfile.getColorProfile().getProfileInfo().getColorSpace()) {
                        case RGB:
                            type = messages[4];
                            break;
                        case CMYK:
                            type = messages[0];
                            break;
                        case GRAY:
                            type = messages[5];
                            break;
                        default:
                            throw new IllegalArgumentException(messages[3] +
                                iccProfile.getColorProfile().getProfileInfo().getColorSpace().toColorSpaceString());
                    }
                } else {
                    type = messages[6];
                }
                writeName(type, writeContext, colorContext);
            }
            colorContext.getWriter().println();
            // The highest index is the palette size minus one. For example, a 256-entry palette
            // writes 255.
            writeObject(this.palette.getColors() - 1, writeContext, colorContext, new FieldDictionary());
            colorContext.getWriter().println();
            writeColorTableStream(writeContext, colorContext);
            colorContext.getWriter().printlnExdent("");
            if (colorContext.hasReference(this)) {
                writeReferenceDefinitionEnd(this, writeContext, colorContext);
            }
        } catch (IOException e) {
            throw new PdfException(messages[1] + e.getMessage());
        }
    }

    /**
     * Writes the lookup table as a stream right after the highest index.
     */
    private void writeColorTableStream(XrefEntry writeContext, PdfDocumentWriter colorContext) throws IOException {
        byte[] data = buildColorTable();
        PdfStream stream = new PdfStream();
        stream.setData(data);
        stream.toStream(writeContext, colorContext);
    }

    /**
     * Builds palette.getColors() * componentCount bytes, one row per entry in palette order. For
     * example, 16 colors give 48 bytes with no profile or an RGB profile, and 64 bytes with a CMYK
     * profile.
     */
    private byte[] buildColorTable() {
        ColorProfile profile = null;
        try {
            if (iccProfile != null) {
                profile = iccProfile.getColorProfile();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // An ICC color space other than RGB, CMYK or GRAY throws here, before any table bytes are
        // built.
        int componentCount = componentCount(profile);

        byte[] data = new byte[palette.getColors() * componentCount];
        // These scratch buffers are reused for every entry. Each one is copied into data before
        // the next entry overwrites it.
        byte[] gray = new byte[1];
        byte[] rgb = new byte[3];
        byte[] cmyk = new byte[4];
        int index = 0;
        for (int i = 0; i < palette.getColors(); i++) {
            byte[] bytes = null;
            Color color = palette.getEntry(i);
            if (componentCount == 1) {
                bytes = gray;
                Palette gpal = new Palette(PaletteType.GRAYSCALE);
                // The gray value is the index of the closest entry in a new GRAYSCALE palette,
                // cast to a byte.
                bytes[0] = (byte)gpal.getClosestPaletteIndex(color);
            } else if (componentCount == 3) {
                bytes = rgb;
                // The byte cast keeps only the low 8 bits of each channel.
                bytes[0] = (byte)color.getR();
                bytes[1] = (byte)color.getG();
                bytes[2] = (byte)color.getB();
            } else if (componentCount == 4) {
                bytes = cmyk;
                // Converts the palette color to CMYK, and each component is cast to a byte.
                CmykColor ccolor = new CmykColor(color);
                bytes[0] = (byte)ccolor.getC();
                bytes[1] = (byte)ccolor.getM();
                bytes[2] = (byte)ccolor.getY();
                bytes[3] = (byte)ccolor.getK();
            } else
                throw new IllegalArgumentException(messages[8]);

            // The offset grows by componentCount per entry, so entry i starts at i *
            // componentCount.
            System.arraycopy(bytes, 0, data, index, bytes.length);
            index += bytes.length;
        }
        return data;
    }

    /**
     * A missing profile defaults to 3 components. For example, a GRAY profile returns 1, and a
     * CMYK profile returns 4.
     */
    private int componentCount(ColorProfile profile) {
        int result = 3;
        if (profile != null) {
            switch (profile.getProfileInfo().getColorSpace()) {
                case RGB: result = 3; break;
                case CMYK: result = 4; break;
                case GRAY: result = 1; break;
                default:
                    throw new IllegalArgumentException(messages[7] +
                        profile.getProfileInfo().getColorSpace().toColorSpaceString());
            }
        }
        return result;
    }

    public final PdfIccProfile getIccProfile() {
        return iccProfile;
    }
    /**
     * Set this before toStream, because it decides both the base color space and the width of each
     * table row.
     */
    public final void setIccProfile(PdfIccProfile value) {
        iccProfile = value;
    }

private static final String[] messages;
// Decodes the obfuscated message strings.
static {
    // Each string is XORed with five keys, cycled by character position.
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int k = 0; k < encoded.length; k++) {
        char[] c = encoded[k].toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 30; break;
                case 1: key = 52; break;
                case 2: key = 83; break;
                case 3: key = 67; break;
                default: key = 46; break;
            }
            c[i] = (char)(c[i] ^ key);
        }
        decoded[k] = new String(c).intern();
    }
    messages = decoded;
}
}
