package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * The entries of a font's table directory.
 */
@AtalaInternal
public class TableDirectoryList extends ArrayList<TTTableEntry> {
    /**
     * ArrayList is Serializable, so the serial version is fixed here.
     */
    private static final long serialVersionUID = 1L;
}
