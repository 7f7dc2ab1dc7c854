package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ProcBinding;
import com.ixleza.products.AtalaInternal;

/**
 * An operator whose work is a method bound by name, looked up when it first runs.
 */
@AtalaInternal
public class LazyValue extends ProcedureObject {
    private final ProcBinding binding;

    public LazyValue(ProcBinding binding, boolean terminal) {
        super(terminal);
        this.binding = binding;
    }

    @Override
    public void execute(PdfObjectParser parser) {
        // Every run goes through the binding; terminal is only passed on to ProcedureObject.
        binding.invoke(parser);
    }
}
