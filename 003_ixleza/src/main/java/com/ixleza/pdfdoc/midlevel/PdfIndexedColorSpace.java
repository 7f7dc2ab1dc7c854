/*
 * Writes an indexed (palette) color space into a PDF output stream: a name, the base color space,
 * the highest palette index, then the palette as a byte stream. The base is the attached ICC-based
 * color space object when one is set, or else a plain color space name. The palette bytes use 1, 3
 * or 4 components per entry, based on that ICC profile's color space, and 3 when none is attached.
 * Call setIccProfile before toStream, because both the base written and the byte layout depend on
 * it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIndexedColorSpace extends PdfObject {
    final PdfImage bitmap;
    Palette palette;
    /**
     * Null unless setIccProfile has been called; it controls both the base color space and the
     * palette's bytes per entry.
     */
    PdfIccBasedColorSpace iccProfile;

    // Message and name texts are stored scrambled and unscrambled once at class load.
    private static final String[] strings = {
        unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble("")
    };

    /**
     * Each character is XORed with one of five fixed keys chosen by its index modulo 5, and the
     * result is interned.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PdfIndexedColorSpace(PdfImage bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }

    @Override
    public void toStream(PdfOutputStream stream, PdfWriterContext context) {
        try {
            // Output form: [/Indexed 256 /ICCBased <colorProfile>]

            if (context.hasReference(this)) {
                // Matched by the same test at the end, so the begin and end markers always come in
                // pairs.
                writeReferenceDefinitionBegin(this, stream, context);
            }

            context.getWriter().println(""); //$NON-NLS-1$
            context.getWriter().indent();

            writeName(strings[3], stream, context);
            context.getWriter().println();

            // An attached ICC object is written as a referenced object, so its own output can be
            // shared as a reference.
            if (iccProfile != null) {
                writeReferencedObject(iccProfile, stream, context);
            } else {
                // With no ICC object attached, a plain name is written as the base, and
                // componentCount returns 3 for the palette bytes.
                String alternateColorSpaceName = ""; //$NON-NLS-1$
                if (iccProfile != null && iccProfile.getColorProfile() != null) {
                    ColorSpace columnSpaceEnum = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (columnSpaceEnum) {
                        case RGB:
                            alternateColorSpaceName = strings[4];
                            break;
                        case GRAY:
                            alternateColorSpaceName = strings[5];
                            break;
                        case CMYK:
                            alternateColorSpaceName = strings[8];
                            break;
                        default:
                            throw new IllegalArgumentException(strings[7] + columnSpaceEnum.toColorSpaceString());
                    }
                } else {
                    alternateColorSpaceName = strings[2];
                }
                writeName(alternateColorSpaceName, stream, context);
            }


            context.getWriter().println();

            // The highest valid index is written, not the count; a 256-color palette gives 255,
            // and an empty palette gives -1 along with a zero-length byte stream.
            intWriter(palette.getColors() - 1, stream, context, new PdfIntegerFormat());

            context.getWriter().println();

            // The lookup data comes last, after the base and highest index, as a byte stream built
            // from the palette.
            writeSampleData(stream, context);

            context.getWriter().printlnExdent(""); //$NON-NLS-1$

            if (context.hasReference(this))  {
                writeReferenceDefinitionEnd(this, stream, context);
            }
        } catch (IOException e) {
            // I/O failures are turned into an unchecked PdfException, with the cause's message
            // appended.
            throw new PdfException(strings[6] + e.getMessage());
        }
    }

    private void writeSampleData(PdfOutputStream stream, PdfWriterContext context) {
        byte[] rgbBytes = buildPaletteBytes();
        PdfByteStream data = new PdfByteStream();
        data.setData(rgbBytes);
        data.toStream(stream, context);
    }

    private byte[] buildPaletteBytes() {
        ColorProfile profile = iccProfile !=  null ? iccProfile.getColorProfile() : null;
        int componentsPerColor = componentCount(profile);

        // The size is entries times components: 256 entries in RGB take 768 bytes, and 16 entries
        // in CMYK take 64.
        byte[] bytes = new byte[palette.getColors() * componentsPerColor];
        // The scratch arrays are reused across entries; each one is fully rewritten before it is
        // copied out, so no data carries over from the previous color.
        byte[] element1 = new byte[1];
        byte[] element3 = new byte[3];
        byte[] element4 = new byte[4];

        for (int i = 0; i < palette.getColors(); i++) {
            Color pc = palette.getEntry(i);
            byte[] element = null;
            // Gray stores the entry's closest index in a grayscale palette as its single byte. A
            // new grayscale Palette is built on every loop pass.
            if (componentsPerColor == 1) {
                element = element1;
                Palette gray = new Palette(PaletteType.GRAYSCALE);
                // TODO: might want to check what the coverage is for this isn't exactly the same
                element[0] = (byte) gray.getClosestPaletteIndex(pc);
            } else if (componentsPerColor == 3) {
                // The R, G and B values are cast to bytes, so only their low eight bits are kept.
                element = element3;
                element[0] = (byte)pc.getR();
                element[1] = (byte)pc.getG();
                element[2] = (byte)pc.getB();
            } else if (componentsPerColor == 4) {
                element = element4;
                // CmykColor converts from the RGB entry, and each channel is then cast to a byte.
                CmykColor cmyk = new CmykColor(pc);
                element[0] = (byte)cmyk.getC();
                element[1] = (byte)cmyk.getM();
                element[2] = (byte)cmyk.getY();
                element[3] = (byte)cmyk.getK();
            } else {
                throw new IllegalArgumentException(strings[0]);
            }
            // Entry i goes at offset i times components; with 3 components, entry 2 fills bytes 6
            // to 8.
            System.arraycopy(element, 0, bytes, i * componentsPerColor, element.length);
        }
        return bytes;
    }

    /**
     * A null profile counts as three components. A profile that is not RGB, gray or CMYK throws,
     * and the message includes its color space string.
     */
    private int componentCount(ColorProfile profile) {
        if (profile == null) {
            return 3;
        } else {
            switch (profile.getProfileInfo().getColorSpace()) {
            case RGB:
                return 3;
            case GRAY:
                return 1;
            case CMYK:
                return 4;
            default:
                throw new IllegalArgumentException(strings[1] + profile.getProfileInfo().getColorSpace().toColorSpaceString());
            }
        }
    }

    public final PdfIccBasedColorSpace getIccProfile() {
        return iccProfile;
    }


    /**
     * Set this before toStream, because both the base color space written and the number of
     * palette bytes per entry depend on it.
     */
    public final void setIccProfile(PdfIccBasedColorSpace iccProfile) {
        this.iccProfile = iccProfile;
    }
}
