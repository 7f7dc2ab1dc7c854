package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * SoundAnnotation is the internal class that implements
 * the Sound member of enum AnnotSubType.  This class is
 * intended for internal use only
 */
@AtalaInternal
public class SoundAnnotation extends MarkupAnnotation {

    private SoundObject sound;
    private String name;

    public SoundAnnotation() {
        setAnnotSubType(AnnotSubType.SOUND);
    }

    @MemberFlags(flags = 1)
    public final SoundObject getSound() {
        return sound;
    }

    public final void setSound(SoundObject value) {
        sound = value;
    }

    @MemberFlags(flags = 12)
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public static String defaultName() {
        return defaultName;
    }

    private static final String defaultName;

    // the string is stored XOR-encoded with a five-value key
    static {
        char[] c = "".toCharArray();
        for (int i = 0; i < c.length; ++i) {
            int w = 7;
            switch (i % 5) {
                case 0:
                    w = 7;
                    break;
                case 1:
                    w = 68;
                    break;
                case 2:
                    w = 65;
                    break;
                case 3:
                    w = 36;
                    break;
                case 4:
                    w = 29;
                    break;
            }
            c[i] ^= w;
        }

        defaultName = (new String(c)).intern();
    }
}
