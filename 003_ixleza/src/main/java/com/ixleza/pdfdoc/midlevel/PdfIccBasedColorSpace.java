/*
 * Writes an ICC-based color space object into a PDF output stream. The profile bytes are wrapped
 * in a stream-backed dictionary, which gets extra entries for the component count and the
 * alternate color space. That dictionary is written after a name, as a referenced object. When the
 * writer context tracks a reference to this object, the output is enclosed in the reference
 * definition begin and end markers.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIccBasedColorSpace extends PdfObject {
    final PdfImage owner;
    /**
     * The raw profile bytes are read from this during toStream, so it must not be null by then.
     */
    ColorProfile colorProfile;
    ColorSpaceType alternate;
    /**
     * The number of color components, from the constructor; toStream writes it as an IntegerValue
     * dictionary entry.
     */
    int number;

    // Message and name texts are stored scrambled and unscrambled once at class load.
    private static final String[] strings = {
        unscramble(""), unscramble(""), unscramble("")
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
                    key = 51;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PdfIccBasedColorSpace(PdfImage owner, ColorProfile profile, ColorSpaceType alternateColorSpace, int componentsPerColor) {
        this.owner = owner;
        this.colorProfile = profile;
        this.alternate = alternateColorSpace;
        this.number = componentsPerColor;
    }

    @Override
    public void toStream(PdfOutputStream stream, PdfWriterContext context) {
        try {
            // Output form: [/ICCBased <colorProfile>]
            ByteArrayImageInputStream bais = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            // The dictionary is backed by an in-memory stream over the profile bytes, which are
            // written as its stream data.
            PdfDictionary2 dictionaryValue = new PdfDictionary2(bais);
            try {
                // TODO: check what happens if this is not the same stream.  do we have to buffer it?

                dictionaryValue.getExtraEntries().put("", new IntegerValue(number)); //$NON-NLS-1$
                dictionaryValue.getExtraEntries().put(strings[1], alternate);

                // The same hasReference test is made after the body, so the begin and end markers
                // are either both written or both left out.
                if (context.hasReference(this)) {
                    writeReferenceDefinitionBegin(this, stream, context);
                }

                context.getWriter().println(""); //$NON-NLS-1$
                // This indent is undone by printlnExdent after the dictionary, so the writer's
                // indentation is back where it started.
                context.getWriter().indent();

                writeName(strings[2], stream, context);
                writeReferencedObject(dictionaryValue, stream, context);

                context.getWriter().printlnExdent(""); //$NON-NLS-1$

                if (context.hasReference(this)) {
                    writeReferenceDefinitionEnd(this, stream, context);
                }
            } catch (IOException e) {
                throw e;
            }
        } catch (IOException e) {
            // Any I/O failure during writing becomes an unchecked PdfException, with the original
            // message appended.
            throw new PdfException(strings[0] + e.getMessage());
        }
    }

    public final ColorSpaceType getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }
}
