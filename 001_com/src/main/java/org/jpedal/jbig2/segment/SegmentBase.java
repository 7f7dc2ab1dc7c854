package org.jpedal.jbig2.segment;

import java.util.HashMap;
import java.util.Map;

/**
 * a JBIG2 segment whose flag bits are split into named parameters
 */
public abstract class SegmentBase {

    public final Map<String, Integer> params = new HashMap<>();

    /**
     * Subclasses split the flag bits into params under their own names.
     */
    public abstract void parseFlags(int flags);
}
