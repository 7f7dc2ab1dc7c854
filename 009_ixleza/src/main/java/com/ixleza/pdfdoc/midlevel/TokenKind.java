package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of raw tokens the lexer returns.
 */
@AtalaInternal
public enum TokenKind {
    /**
     * The order matters: TokenTypeMap numbers the kinds after COMMENT in this order.
     */
    NAME, NUMBER, STRING, HEX_ARRAY, COMMENT, L_ANGLE, R_ANGLE, DICT_BEGIN, DICT_END,
    L_BRACKET, R_BRACKET, L_BRACE, R_BRACE, WORD
}
