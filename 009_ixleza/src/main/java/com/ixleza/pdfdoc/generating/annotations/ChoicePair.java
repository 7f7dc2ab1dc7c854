package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * A display-name/export-name pair for use with choice items.
 *
 * Structure consists of a "name to show to the user" and a possibly-different
 * "value to write". If export name is null then
 * the displayName is used for both purposes.
 */
public class ChoicePair {

    // Text is stored masked with a rotating five-value XOR key.
    private static final String MESSAGE = unmask("");

    private String displayName;
    private String exportName;

    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an instance of this class with no export name.
     * @param displayName the name of the item as displayed to users.
     */
    public ChoicePair(String displayName) {
        this(displayName, null);
    }

    /**
     * Creates an instance of this class.
     * @param displayName the name of the item as displayed to users.
     * @param exportName the name of the item as value, or null.
     */
    public ChoicePair(String displayName, String exportName) {
        setDisplayName(displayName);
        setExportName(exportName);
    }

    /**
     * Gets the display name (shown to users) for this choice
     * @return a String value.
     */
    public final String getDisplayName() {
        return displayName;
    }
    /**
     * Sets the display name (shown to users) for this choice
     * @param value a String value.
     */
    public final void setDisplayName(String value) {
        if (value == null) {
            throw new IllegalArgumentException(MESSAGE);
        }
        this.displayName = value;
    }

    /**
     * Gets the export name for this choice
     * @return a String value.
     */
    public final String getExportName() {
        return exportName;
    }

    /**
     * Sets the export name for this choice
     * @param exportName a String value.
     */
    public final void setExportName(String exportName) {
        this.exportName = exportName;
    }

    @AtalaInternal
    public Object toPdfRepresentation() {
        if (getExportName() != null) {
            return new String[] { getExportName(), getDisplayName() };
        }
        return getDisplayName();
    }


}
