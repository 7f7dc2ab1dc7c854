package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An operator of the object interpreter; a terminal one ends the parser's run.
 */
@AtalaInternal
public abstract class ProcedureObject extends PdfObject {
    private final boolean terminal;

    protected ProcedureObject(boolean terminal) {
        this.terminal = terminal;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.PROCEDURE;
    }

    /**
     * Runs the operator against the parser; isTerminal tells whether the run ends after it.
     */
    public abstract void execute(PdfObjectParser parser);

    public boolean isTerminal() {
        return terminal;
    }
}
