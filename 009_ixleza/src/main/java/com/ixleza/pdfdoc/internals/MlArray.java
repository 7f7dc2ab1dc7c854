package com.ixleza.pdfdoc.internals;

import java.util.ArrayList;

/** A PDF array of the document model: its elements are written in order. */
public class MlArray extends ArrayList<Object> {
    /**
     * Adds nothing to ArrayList; list order is the written order.
     */
    private static final long serialVersionUID = 1L;
}
