package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * The records of a font's name table.
 */
@AtalaInternal
public class NameRecordList extends ArrayList<NameRecord> {
    /**
     * ArrayList is Serializable, so the serial version is fixed here.
     */
    private static final long serialVersionUID = 1L;
}
