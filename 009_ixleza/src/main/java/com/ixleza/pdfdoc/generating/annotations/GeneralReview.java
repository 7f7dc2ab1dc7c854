/*
 * Provides a review process whose process name and five state names are decoded once in the static
 * initializer and then passed to the ReviewProcess constructor. The static index getters return
 * each state's position in that array.
 */
package com.ixleza.pdfdoc.generating.annotations;

public class GeneralReview extends ReviewProcess {
    private static final String processName;
    private static String[] stateNames;

    static {
        processName = decode("");
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        stateNames = decoded;
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encodedText) {
        char[] chars = encodedText.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with character position, so index 7 uses the position-2 mask, 91.
            // Running the routine twice restores the input.
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public GeneralReview() {
        // Passes the static stateNames array, whose order the index getters below rely on.
        super(stateNames);
    }

    @Override
    public String getProcessName() { return processName; }

    /**
     * Indices 0 to 4 follow the order of the encoded array in the static block, so reordering that
     * array changes which name each getter selects.
     */
    public static int getNoneStateIndex() { return 0; }

    public static int getAcceptedStateIndex() { return 1; }

    public static int getRejectedStateIndex() { return 2; }

    public static int getCancelledStateIndex() { return 3; }

    public static int getCompletedStateIndex() { return 4; }
}
