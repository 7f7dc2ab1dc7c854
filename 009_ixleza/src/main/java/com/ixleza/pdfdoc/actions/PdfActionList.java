package com.ixleza.pdfdoc.actions;

import java.util.ArrayList;

/** Actions run one after another. */
public class PdfActionList extends ArrayList<PdfAction> {
    private static final long serialVersionUID = 1L;
}
