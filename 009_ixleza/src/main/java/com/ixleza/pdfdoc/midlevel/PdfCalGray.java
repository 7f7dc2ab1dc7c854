/*
 * Holds the gamma value for a CAL_GRAY color space and fills it in after the base class has read
 * its own entries from decode parameters. The gamma is read from the extra entries under the key
 * at lookupStrings[1] and is always stored through setGamma, so the non-negative check applies to
 * parsed values as well as to direct calls. Equality and hashing combine the base class result
 * with gamma. The space reports one component per color value.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfCalGray extends PdfCalColorSpace {
    /**
     * Starts at 1.0, the same value defaultGamma() returns, so a dictionary without the gamma
     * entry keeps this value.
     */
    private double gamma = 1.0;

    /**
     * Index 0 is the message setGamma throws with, and index 1 is the key that
     * initializeFromPdfDictionary looks up.
     */
    private static final String[] lookupStrings = new String[] {
        decode(""),
        decode("")
    };

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters, so characters 0 and 5 both use 67, and
            // character 7 (7 % 5 = 2) uses 103.
            switch (i % 5) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        
        if (!(obj instanceof PdfCalGray))
            return false;
        
        PdfCalGray cg = (PdfCalGray)obj;
        
        // Gammas are compared exactly, so 2.2 and 2.2000001 make the objects unequal.
        return super.equals(cg) && this.gamma == cg.gamma;
    }

    @Override
    public int hashCode() {
        // Gamma 2.2 scales to 22000.000000000004, which truncates to 22000 before the base hash is
        // added; gammas that differ by less than 0.0001 can give the same value.
        return (int)(this.gamma * 10000) + super.hashCode();
    }

    @Override
    public void initializeFromPdfDictionary(MlDecodeParms parms) {
        // The base entries are read first, and gamma is taken from the extra entries afterwards.
        super.initializeFromPdfDictionary(parms);
        Object value = parms.getExtraEntries().get(lookupStrings[1]);
        // If the entry is absent, the current gamma is kept.
        if (value == null)
            return;
        
        // Only MlNumber and Double values are used, and any other type is ignored; a negative
        // value from either makes setGamma throw IllegalArgumentException.
        if (value instanceof MlNumber) {
            this.setGamma(((MlNumber)value).getValue());
        }
        else if (value instanceof Double) {
            this.setGamma((Double)value);
        }
    }

    @Override
    protected int getLLComponents() {
        return 1;
    }

    @Override
    protected ColorSpaceType getLLColorSpace() {
        return ColorSpaceType.CAL_GRAY;
    }

    /**
     * @return the gamma
     */
    @MemberFlags(flags=4)
    public final double getGamma() {
        return gamma;
    }

    /**
     * @param gamma the gamma to set
     */
    public final void setGamma(double gamma) {
        if (gamma < 0)
            throw new IllegalArgumentException(lookupStrings[0]);
        
        this.gamma = gamma;
    }
    
    public static double defaultGamma() {
        return 1.0;
    }

    @MemberFlags(flags=12)
    public ColorSpaceType getAtalCS() {
        return ColorSpaceType.CAL_GRAY;
    }
}
