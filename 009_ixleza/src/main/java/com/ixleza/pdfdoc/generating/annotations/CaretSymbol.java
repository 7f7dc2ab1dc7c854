package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.CaretSymbolName;

/**
 * The symbol drawn with a caret: none, or a paragraph symbol.
 */
public enum CaretSymbol {
    NONE, PARAGRAPH;

    public static CaretSymbol fromMLCaretSymbol(CaretSymbolName symbol) {
        // Any symbol name other than P, including null, maps to NONE.
        return symbol == CaretSymbolName.P ? PARAGRAPH : NONE;
    }

    public CaretSymbolName toMLCaretSymbol() {
        return this == PARAGRAPH ? CaretSymbolName.P : CaretSymbolName.None;
    }
}
