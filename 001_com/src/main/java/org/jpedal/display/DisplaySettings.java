package org.jpedal.display;

import java.util.EnumSet;
import java.util.Set;

import org.jpedal.PdfDecoder;

/**
 * the display options of a decoder's pages; isSet and getBoolean are second names of getFlag
 */
public class DisplaySettings {

    /**
     * an option is on exactly while it is in this set
     */
    private final Set<DisplayOption> flags = EnumSet.noneOf(DisplayOption.class);
    private final PdfDecoder decoder;

    public DisplaySettings(final PdfDecoder decoder) {
        this.decoder = decoder;
    }

    public boolean getFlag(final DisplayOption option) {
        return flags.contains(option);
    }

    public boolean isSet(final DisplayOption option) {
        return getFlag(option);
    }

    public boolean getBoolean(final DisplayOption option) {
        return getFlag(option);
    }

    /**
     * adding or removing an option twice does nothing more, since the set holds each option once
     */
    public void setFlag(final DisplayOption option, final boolean on) {
        if (on) {
            flags.add(option);
        } else {
            flags.remove(option);
        }
    }

    /** drops the rendered pages, so they are drawn afresh */
    public void reset() {
        decoder.getCache().clear();
    }

    public void refreshDisplay() {
        decoder.repaint();
    }
}
