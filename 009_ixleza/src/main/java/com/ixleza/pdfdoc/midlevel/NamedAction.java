package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class NamedAction extends PdfAction2 {
    public static final String NEXT_PAGE = decode("iHqLkPf");
    public static final String PREV_PAGE = decode("J\rCh|p\u0001");
    public static final String FIRST_PAGE = decode("WaI^1q&");
    public static final String LAST_PAGE = decode("+A7Hxin");

    /** The name of the action. */
    private String name;

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Constructs an empty Named Action. */
    public NamedAction() {
        super();
        setS(ActionType.NAMED);
    }

    /**
     * Gets The name of the action.  In practice, the spec
     * indicates that the following names are typically used:
     * NextPage, PrevPage, FirstPage, LastPage.
     * 
     * @return the name of the action
     */
    @MemberFlags(flags = 8)
    public final String getN() {
        return this.name;
    }

    /**
     * Sets the name of the action.  In practice, the spec
     * indicates that the following names are typically used:
     * NextPage, PrevPage, FirstPage, LastPage.
     * 
     * @param name the name of the action
     */
    public final void setN(String name) {
        this.name = name;
    }

}
