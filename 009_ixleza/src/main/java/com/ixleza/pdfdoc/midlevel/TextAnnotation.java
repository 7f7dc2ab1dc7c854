/*
 * Text annotation that stores an open flag, an icon name and a review state and state model. The
 * no-argument constructor sets the text subtype and the default name. The contents and title
 * constructors chain to it first and then set those two values.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * TextAnnotation is an internal class that represents
 * the Text member of the AnnotSubType.  This class is
 * for internal use only
 */
@AtalaInternal
public class TextAnnotation extends Annotation {

    private boolean open;
    private String name;
    private String state;
    private String stateModel;

    /**
     * Starts with defaultName, which is decoded once at class initialization and shared by all
     * instances.
     */
    public TextAnnotation() {
        name = defaultName;
        setAnnotSubType(AnnotSubType.TEXT);
    }

    public TextAnnotation(String contents) {
        this(contents, null);
    }

    /**
     * Chains to this() so the subtype and name are set before the contents and title. The
     * one-argument form passes a null title.
     */
    public TextAnnotation(String contents, String title) {
        this();
        setContents(contents);
        setT(title);
    }

    @MemberFlags(flags = 4)
    public final boolean getOpen() {
        return open;
    }

    public final void setOpen(boolean value) {
        open = value;
    }

    /**
     * Matches the field's starting value of false, so a new note reports closed.
     */
    public static boolean defaultOpen() {
        return false;
    }

    @MemberFlags(flags = 12)
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final String getState() {
        return state;
    }

    public final void setState(String value) {
        state = value;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final String getStateModel() {
        return stateModel;
    }

    public final void setStateModel(String value) {
        stateModel = value;
    }

    /**
     * Decoded once in the static block below and used as each new instance's name.
     */
    private static final String defaultName;

    // the string is stored XOR-encoded with a five-value key
    static {
        char[] c = "".toCharArray();
        for (int i = 0; i < c.length; ++i) {
            int w = 34;
            switch (i % 5) {
                case 0:
                    w = 34;
                    break;
                case 1:
                    w = 126;
                    break;
                case 2:
                    w = 9;
                    break;
                case 3:
                    w = 66;
                    break;
                case 4:
                    w = 32;
                    break;
            }
            c[i] ^= w;
        }

        defaultName = (new String(c)).intern();
    }
}
