package com.ixleza.pdfdoc.midlevel;

/**
 * Maps each token kind to the case of PdfObject.fromToken that builds it:
 * 2 name, 3 number, 4 string, 5 hex string, 6 to 14 resolved through the lookup, 0 none.
 */
final class TokenTypeMap {
    /**
     * Indexed by ordinal; COMMENT keeps 0.
     */
    static final int[] typeIndex = new int[TokenKind.values().length];

    static {
        // The remaining kinds get numbers from 6 upward in enum order, L_ANGLE 6 through WORD 14.
        int next = 6;
        for (TokenKind kind : TokenKind.values()) {
            switch (kind) {
            case NAME: typeIndex[kind.ordinal()] = 2; break;
            case NUMBER: typeIndex[kind.ordinal()] = 3; break;
            case STRING: typeIndex[kind.ordinal()] = 4; break;
            case HEX_ARRAY: typeIndex[kind.ordinal()] = 5; break;
            case COMMENT: break;
            // Adding a kind to TokenKind shifts every number after it.
            default: typeIndex[kind.ordinal()] = next++;
            }
        }
    }

    private TokenTypeMap() {
    }
}
