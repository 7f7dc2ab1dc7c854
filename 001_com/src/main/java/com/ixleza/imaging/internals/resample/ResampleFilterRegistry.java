/*
 * Maps fourteen ResampleMethod values to one ResampleFilter instance each, built during class
 * initialization and handed out on request. Every lookup for the same method returns that same
 * shared object. A method with no entry is rejected with IllegalArgumentException.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ResampleFilterRegistry {
    private static final String unknownFilterMessage = decode("");

    /**
     * Filled only by the static block below; nothing in this class writes to it afterwards, so
     * lookups always see the same fixed set of entries.
     */
    private static HashMap<ResampleMethod, ResampleFilter> filterMap = new HashMap<>();

    static {
        filterMap.put(ResampleMethod.BELL_FILTER, new BellFilter());
        filterMap.put(ResampleMethod.BOX_FILTER, new BoxFilter());
        filterMap.put(ResampleMethod.BSPLINE_FILTER, new BSplineFilter());
        filterMap.put(ResampleMethod.CATROM_FILTER, new CatromFilter());
        filterMap.put(ResampleMethod.CUBIC1_FILTER, new Cubic1Filter());
        filterMap.put(ResampleMethod.CUBIC2_FILTER, new Cubic2Filter());
        filterMap.put(ResampleMethod.GAUSSIAN_FILTER, new GaussianFilter());
        filterMap.put(ResampleMethod.HAMMING_FILTER, new HammingFilter());
        filterMap.put(ResampleMethod.HANNING_FILTER, new HanningFilter());
        filterMap.put(ResampleMethod.HERMINTE_FILTER, new HermiteFilter());
        filterMap.put(ResampleMethod.LANCZOS_FILTER, new LanczosFilter());
        filterMap.put(ResampleMethod.MITCHELL_FILTER, new MitchellFilter());
        filterMap.put(ResampleMethod.SINC_FILTER, new SincFilter());
        filterMap.put(ResampleMethod.TRIANGLE_FILTER, new TriangleFilter());
    }

    // Reverses the XOR encoding of the message literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles through five values by character position, so index 5 reuses the
            // index 0 mask; running the same pass twice gives back the input.
            switch (i % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * HashMap.get returns null both for a null method and for one that has no entry, so both cases
     * end in the IllegalArgumentException below.
     */
    public static ResampleFilter getFilter(ResampleMethod method) {
        ResampleFilter filter = filterMap.get(method);
        if (filter == null) {
            throw new IllegalArgumentException(unknownFilterMessage);
        }
        return filter;
    }
}
