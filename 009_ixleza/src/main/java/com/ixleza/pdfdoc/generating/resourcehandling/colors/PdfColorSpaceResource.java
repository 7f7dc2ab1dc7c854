package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.internals.MlArray;

/** A colour space resource of a generated document (a colour space array such as [/Indexed ...]). */
public class PdfColorSpaceResource extends PdfResource {
    private final MlColorSpaceHolder holder;

    /**
     * The array is held as given, not copied; no disposal is added.
     */
    public PdfColorSpaceResource(MlArray colorSpace) {
        holder = new MlColorSpaceHolder(colorSpace);
    }

    public MlColorSpaceHolder getColorSpaceHolder() { return holder; }
}
